/*
 * Runs the changes command in stages: it guards the licence tier, then picks a comparison engine
 * from the registered plugins and asks it for a change report. It strips the schema history table
 * and its index from that report, logs a summary and returns the result. Exceptions raised inside
 * either try block are caught and returned inside a CompareResult carrying the exception, and a
 * licence failure is also flagged. Telemetry for the run goes through an EventTelemetryModel that
 * is closed on every return.
 */
package org.flywaydb.check.changes;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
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

public class ChangesCommandExtension implements CommandExtension {
    public static final String COMMAND = "changes";

    @Override
    public boolean handlesCommand(String command) {
        // Exact, case-sensitive match against "changes"; a null command throws
        // NullPointerException.
        return command.equals(COMMAND);
    }

    /**
     * Always false: this extension declares no parameters of its own.
     */
    public boolean handlesParameter(String parameter) {
        return false;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions leave handle without a throws clause. The
     * inner catch blocks take those from the guard and the report, which leaves ones raised while
     * creating or closing the telemetry model.
     */
    @SneakyThrows
    @Override
    public OperationResult handle(String command, Configuration config, List<String> flags, FlywayTelemetryManager flywayTelemetryManager) throws FlywayException {
        try (EventTelemetryModel telemetryModel = new EventTelemetryModel("change", flywayTelemetryManager)) {
            try {
                // Only the enterprise tier is listed. On failure, the exception is recorded for
                // telemetry and returned with licenseFailed set, and no engine is looked up.
                LicenseGuard.guard(config, Collections.singletonList(Tier.ENTERPRISE), "flyway check -changes");
            } catch (Exception e) {
                telemetryModel.setException(e);
                CompareResult compareResult = new CompareResult();
                compareResult.setException(e);
                compareResult.setLicenseFailed(true);
                return compareResult;
            }

            try {
                CheckConfigurationExtension configurationExtension = config.getPluginRegister().getPlugin(CheckConfigurationExtension.class);
                // Engines are sorted into natural order first, so getCompareEngine sees them in
                // the order CompareEngine's compareTo defines rather than in registration order.
                List<CompareEngine> compareEngines = config.getPluginRegister().getPlugins(CompareEngine.class).stream().sorted().collect(Collectors.toList());
                CompareEngine compareEngine = CompareEngineUtils.getCompareEngine(config, configurationExtension, compareEngines, COMMAND);

                CompareResult compareResult = compareEngine.generateChangeReport(configurationExtension, config);
                // The schema history table and its index are not reported as changes
                compareResult = CompareResultUtils.filterObject(CompareResultUtils.filterObject(compareResult, config.getTable()), config.getTable() + "_s_idx");
                // A third pass removes the index when it is qualified by the table name. With
                // table "history", the three passes drop "history", "history_s_idx" and
                // "history.history_s_idx".
                compareResult = CompareResultUtils.filterObject(compareResult, config.getTable() + "." + config.getTable() + "_s_idx");

                HtmlResultUtils.logSummary("Change report summary:", getSummaryText(compareResult), compareResult, config);
                return compareResult;
            } catch (Exception e) {
                telemetryModel.setException(e);
                CompareResult compareResult = new CompareResult();
                compareResult.setException(e);
                return compareResult;
            }
        }
    }

    /**
     * Added counts onlyInTarget, Deleted counts onlyInSource and Modified counts differences.
     * Sizes 2, 1 and 3 give "Added: 2", "Deleted: 1" and "Modified: 3" separated by runs of
     * spaces. If any of the three is null, the summary is empty.
     */
    private String getSummaryText(CompareResult result) {
        if (result.onlyInTarget != null && result.onlyInSource != null && result.differences != null) {
            return "Added: " + result.onlyInTarget.size() + "        Deleted: " + result.onlyInSource.size() + "        Modified: " + result.differences.size();
        }
        return "";
    }
}
