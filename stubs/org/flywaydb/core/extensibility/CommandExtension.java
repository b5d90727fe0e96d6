package org.flywaydb.core.extensibility;

import java.util.List;

import org.flywaydb.core.FlywayTelemetryManager;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.api.output.OperationResult;

/**
 * Stand-in for the host's type of a plugin that runs a command.
 */
public interface CommandExtension extends Plugin {
    boolean handlesCommand(String command);

    OperationResult handle(String command, Configuration config, List<String> flags,
                           FlywayTelemetryManager flywayTelemetryManager) throws FlywayException;
}
