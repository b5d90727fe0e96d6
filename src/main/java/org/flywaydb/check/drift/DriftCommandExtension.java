/*
 * Runs the drift command: it checks the licence tier, picks a compare engine for the configured
 * databases, builds a drift report, drops the schema history table and its index from it, and logs
 * a summary. A licence failure does not throw. It comes back as a DriftResult flagged
 * licenseFailed that carries the exception. Any later failure is recorded on the telemetry event
 * and rethrown. The try-with-resources closes the telemetry model on every path, including these
 * early returns and throws.
 */
package org.flywaydb.check.drift;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.flywaydb.check.CheckConfigurationExtension;
import org.flywaydb.check.CompareEngine;
import org.flywaydb.check.result.CompareResult;
import org.flywaydb.check.utils.CompareEngineUtils;
import org.flywaydb.check.utils.CompareResultUtils;
import org.flywaydb.check.utils.HtmlResultUtils;
import org.flywaydb.core.FlywayTelemetryManager;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.api.output.OperationResult;
import org.flywaydb.core.extensibility.CommandExtension;
import org.flywaydb.core.extensibility.EventTelemetryModel;
import org.flywaydb.core.extensibility.LicenseGuard;
import org.flywaydb.core.extensibility.Tier;

public class DriftCommandExtension implements CommandExtension {
    public static final String COMMAND = "drift";

    @Override
    public boolean handlesCommand(String command) {
        return command.equals(COMMAND);
    }

    public boolean handlesParameter(String parameterName) {
        return false;
    }

    @Override
    public OperationResult handle(String command, Configuration config, List<String> args,
                                  FlywayTelemetryManager flywayTelemetryManager) throws FlywayException {
        try (EventTelemetryModel telemetryModel = new EventTelemetryModel("drift", flywayTelemetryManager)) {
            try {
                // Only the ENTERPRISE tier passes, and the last argument names the command in the
                // licence message.
                LicenseGuard.guard(config, Collections.singletonList(Tier.ENTERPRISE), "flyway check -drift");
            } catch (Exception e) {
                telemetryModel.setException(e);
                DriftResult driftResult = new DriftResult();
                driftResult.setException(e);
                driftResult.setLicenseFailed(true);
                return driftResult;
            }

            try {
                CheckConfigurationExtension configurationExtension =
                        config.getPluginRegister().getPlugin(CheckConfigurationExtension.class);

                // sorted() with no comparator uses the engines' natural ordering, which decides
                // which engine getCompareEngine tries first, because the first engine that handles
                // the database wins.
                List<CompareEngine> compareEngines = config.getPluginRegister().getPlugins(CompareEngine.class).stream()
                        .sorted().collect(Collectors.toList());
                CompareEngine compareEngine = CompareEngineUtils.getCompareEngine(config, configurationExtension, compareEngines, COMMAND);
                // The filtered result is a plain CompareResult, so it is wrapped in a new
                // DriftResult, which recomputes driftDetected after the two objects are removed.
                DriftResult driftResult = compareEngine.generateDriftReport(configurationExtension, config);
                // Leave the schema history table and its index out of the report
                driftResult = new DriftResult(CompareResultUtils.filterObject(
                        CompareResultUtils.filterObject(driftResult, config.getTable()),
                        config.getTable() + "_s_idx"));
                HtmlResultUtils.logSummary("Drift report summary:", getSummaryText(driftResult), driftResult, config);
                return driftResult;
            } catch (Exception e) {
                telemetryModel.setException(e);
                throw e;
            }
        }
    }

    private String getSummaryText(CompareResult result) {
        // Objects only in the target count as added and objects only in the source count as
        // deleted, matching the HTML renderer's sections; for example 2, 0 and 1 give "Added: 2 …
        // Deleted: 0 … Modified: 1".
        return "Added: " + result.onlyInTarget.size() + "        Deleted: " + result.onlyInSource.size() + "        Modified: " + result.differences.size();
    }
}
