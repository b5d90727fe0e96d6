/*
 * Implements the check command as a dispatcher over the drift and changes commands. handle first
 * validates the flags through the check configuration plugin. It then looks up, in a fixed
 * drift-then-changes order, the command plugin for each sub-command whose -flag is present and
 * collects each result into one composite. If fail-on-drift is set and any collected drift result
 * reports drift, it throws instead of returning. Otherwise it serializes the composite to pretty
 * JSON and builds one HTML page, where each result is drawn by the first HTML renderer plugin
 * whose type matches it.
 */
package org.flywaydb.check;

import java.time.LocalDateTime;
import java.util.List;

import com.google.gson.GsonBuilder;
import org.flywaydb.check.changes.ChangesCommandExtension;
import org.flywaydb.check.drift.DriftCommandExtension;
import org.flywaydb.check.drift.DriftResult;
import org.flywaydb.check.result.CheckResult;
import org.flywaydb.core.FlywayTelemetryManager;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.api.output.CompositeResult;
import org.flywaydb.core.api.output.HtmlResult;
import org.flywaydb.core.api.output.OperationResult;
import org.flywaydb.core.extensibility.CommandExtension;
import org.flywaydb.core.extensibility.HtmlRenderer;
import org.flywaydb.core.extensibility.HtmlReportSummary;
import org.flywaydb.core.internal.util.HtmlUtils;
import org.flywaydb.core.internal.util.LocalDateTimeSerializer;

/**
 * Runs "check": validates the flags, runs the drift and changes commands that the flags ask for,
 * and returns their results with a JSON and an HTML report.
 */
public class CheckCommandExtension implements CommandExtension {
    public static final String COMMAND = "check";

    /**
     * The added, removed and changed classes match the spans DiffUtils puts around differing
     * lines, and keyword and comment match the spans the syntax highlighter adds, as the renderer
     * test shows.
     */
    private static final String STYLE = "<style>.added{background-color:#dfd}.removed{background-color:#fdd}"
            + ".changed{background-color:#ffd}.keyword{color:#00c;font-weight:bold}.comment{color:#080}</style>\n";

    @Override
    public boolean handlesCommand(String command) {
        return command.equals(COMMAND);
    }

    @Override
    public OperationResult handle(String command, Configuration config, List<String> flags,
                                  FlywayTelemetryManager flywayTelemetryManager) throws FlywayException {
        CheckConfigurationExtension configurationExtension = config.getPluginRegister().getPlugin(CheckConfigurationExtension.class);
        // Runs before any sub-command, so a missing build target fails the whole check with
        // CheckMissingBuildTargetException and nothing is compared.
        configurationExtension.validate(flags);

        CompositeResult<HtmlResult> compositeResult = new CompositeResult<>();
        // The order of this list, not the order of the flags, fixes the order of
        // individualResults: with both flags the drift result is at index 0 and the changes result
        // at index 1.
        for (String subCommand : List.of(DriftCommandExtension.COMMAND, ChangesCommandExtension.COMMAND)) {
            if (flags.contains("-" + subCommand)) {
                // orElseThrow with no argument throws NoSuchElementException if no registered
                // command plugin handles the sub-command.
                CommandExtension extension = config.getPluginRegister().getPlugins(CommandExtension.class).stream()
                        .filter(e -> e.handlesCommand(subCommand)).findFirst().orElseThrow();
                compositeResult.individualResults.add((HtmlResult) extension.handle(subCommand, config, flags, flywayTelemetryManager));
            }
        }

        // Checked only after every requested sub-command has run; the exception then replaces the
        // whole result, so neither report is returned.
        if (configurationExtension.isFailOnDrift() && compositeResult.individualResults.stream()
                .anyMatch(r -> r instanceof DriftResult && ((DriftResult) r).driftDetected)) {
            throw new FlywayException("Drift detected, and " + CheckConfigurationExtension.COMPARE_FAIL_ON_DRIFT + " is set");
        }

        String jsonReport = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeSerializer())
                .setPrettyPrinting().create().toJson(compositeResult);
        return new CheckResult(compositeResult, jsonReport, getHtmlReport(compositeResult, config));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String getHtmlReport(CompositeResult<HtmlResult> compositeResult, Configuration config) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n" + STYLE + "</head>\n<body>\n");
        for (HtmlResult result : compositeResult.individualResults) {
            for (HtmlRenderer renderer : config.getPluginRegister().getPlugins(HtmlRenderer.class)) {
                if (renderer.getType().isInstance(result)) {
                    html.append("<h2>").append(renderer.tabTitle(result, config)).append("</h2>\n");
                    List<HtmlReportSummary> summaries = renderer.getHtmlSummary(result);
                    // A renderer gives null summaries for a result that carries only an error, as
                    // the renderer test shows.
                    if (summaries != null) {
                        summaries.forEach(s -> html.append("<span class=\"").append(s.cssClass).append("\">").append(s.summaryText).append("</span>\n"));
                    }
                    if (result.getException() != null) {
                        html.append("<p>").append(HtmlUtils.htmlEncode(result.getException().getMessage())).append("</p>\n");
                    }
                    html.append(renderer.render(result, config));
                    break;
                }
            }
        }
        return html.append("</body>\n</html>\n").toString();
    }
}
