/*
 * run treats args[0] as the command, arguments containing = as key and value with the key's first
 * character dropped, and all others as flags. For each configuration plugin it binds mapped
 * environment variables and then namespaced arguments, so arguments override, setting fields by
 * reflection from their declared type.
 */
package org.flywaydb.core;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.flywaydb.check.result.CheckResult;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.api.output.CompositeResult;
import org.flywaydb.core.api.output.HtmlResult;
import org.flywaydb.core.api.output.OperationResult;
import org.flywaydb.core.extensibility.CommandExtension;
import org.flywaydb.core.extensibility.ConfigurationExtension;
import org.flywaydb.core.internal.configuration.models.EnvironmentModel;

/**
 * Stand-in for the host's start: `<command> [flags] [-key=value ...]`. It loads the plugins, binds
 * their settings from `-<namespace>.<field>=` arguments and mapped environment variables (arguments
 * win), runs the command, prints its errors and JSON report and writes its HTML report.
 */
public class HostStart {
    public static void main(String[] args) {
        try {
            OperationResult result = run(args, System.getenv());
            List<?> results = result instanceof CompositeResult ? ((CompositeResult<?>) result).individualResults : List.of(result);
            for (Object individualResult : results) {
                if (individualResult instanceof HtmlResult && ((HtmlResult) individualResult).getException() != null) {
                    System.out.println("ERROR: " + ((HtmlResult) individualResult).getException().getMessage());
                }
            }
            if (result instanceof CheckResult) {
                System.out.println(((CheckResult) result).jsonReport);
                Path report = Files.writeString(Path.of("report.html"), ((CheckResult) result).htmlReport);
                System.out.println("HTML report: " + report.toAbsolutePath());
            }
        } catch (Exception e) {
            System.err.println("ERROR: " + e.getMessage());
            System.exit(1);
        }
    }

    public static OperationResult run(String[] args, Map<String, String> environment) throws Exception {
        Configuration config = new Configuration();
        List<String> flags = new ArrayList<>();
        Map<String, String> arguments = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            if (equals < 0) {
                flags.add(args[i]);
            } else {
                arguments.put(args[i].substring(1, equals), args[i].substring(equals + 1));
            }
        }

        for (ConfigurationExtension extension : config.getPluginRegister().getPlugins(ConfigurationExtension.class)) {
            Map<String, String> values = new HashMap<>();
            environment.forEach((name, value) -> {
                String property = extension.getConfigurationParameterFromEnvironmentVariable(name);
                if (property != null) {
                    values.put(property.substring(property.lastIndexOf('.') + 1), value);
                }
            });
            arguments.forEach((key, value) -> {
                if (key.startsWith(extension.getNamespace() + ".")) {
                    values.put(key.substring(extension.getNamespace().length() + 1), value);
                }
            });
            for (Map.Entry<String, String> value : values.entrySet()) {
                bind(extension, value.getKey(), value.getValue());
            }
        }
        for (Map.Entry<String, String> argument : arguments.entrySet()) {
            String[] parts = argument.getKey().split("\\.");
            if (parts[0].equals("table")) {
                config.setTable(argument.getValue());
            } else if (parts[0].equals("environments") && parts.length == 3) {
                bind(config.getModernConfig().getEnvironments().computeIfAbsent(parts[1], n -> new EnvironmentModel()), parts[2], argument.getValue());
            }
        }

        String command = args.length > 0 ? args[0] : "";
        CommandExtension commandExtension = config.getPluginRegister().getPlugins(CommandExtension.class).stream()
                .filter(e -> e.handlesCommand(command)).findFirst()
                .orElseThrow(() -> new FlywayException("Unknown command: " + command));
        return commandExtension.handle(command, config, flags, new FlywayTelemetryManager());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(Object target, String name, String text) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Class<?> type = field.getType();
        field.set(target, type == String[].class ? text.split(",") : type == int.class ? Integer.valueOf(text)
                : type == boolean.class ? Boolean.valueOf(text) : type.isEnum() ? Enum.valueOf((Class) type, text) : text);
    }
}
