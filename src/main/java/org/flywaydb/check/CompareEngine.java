package org.flywaydb.check;

import org.flywaydb.check.drift.DriftResult;
import org.flywaydb.check.result.CompareResult;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.extensibility.Plugin;

/**
 * Compares the schema of the compare database with the build target. The commands take the first
 * engine, in priority order, that handles both databases.
 */
public interface CompareEngine extends Plugin {
    boolean handlesDatabase(Configuration config, CheckConfigurationExtension configurationExtension);

    boolean handlesUrl(String url);

    /**
     * The compare database as it is (before) against the build target (after).
     */
    CompareResult generateChangeReport(CheckConfigurationExtension configurationExtension, Configuration config);

    /**
     * The build target (expected) against the compare database (actual).
     */
    DriftResult generateDriftReport(CheckConfigurationExtension configurationExtension, Configuration config);
}
