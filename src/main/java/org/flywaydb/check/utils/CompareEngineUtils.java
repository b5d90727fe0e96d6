/*
 * Chooses the compare engine for a command, or fails with a message that lists the URLs no engine
 * recognises.
 */
package org.flywaydb.check.utils;

import java.util.List;

import org.flywaydb.check.CheckConfigurationExtension;
import org.flywaydb.check.CompareEngine;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.internal.util.StringUtils;

public class CompareEngineUtils {

    public static CompareEngine getCompareEngine(
            Configuration config,
            CheckConfigurationExtension configurationExtension,
            List<CompareEngine> compareEngines,
            String command) {
        // The first engine whose handlesDatabase accepts the configuration wins, so the order of
        // the list passed in matters.
        for (CompareEngine compareEngine : compareEngines) {
            if (compareEngine.handlesDatabase(config, configurationExtension)) {
                return compareEngine;
            }
        }

        String exception = "Unsupported database type for " + command;

        // The compare URL is listed only when no engine claims it at all.
        if (compareEngines.stream().noneMatch(e -> e.handlesUrl(configurationExtension.getUrl()))) {
            exception += (System.lineSeparator() + "\tCompare url: " + configurationExtension.getUrl());
        }

        // An explicit build URL takes precedence; otherwise the URL of the named build environment
        // is looked up in the modern config; with neither, buildUrl is null.
        String buildUrl = StringUtils.hasText(configurationExtension.getBuildUrl()) ? configurationExtension.getBuildUrl() :
                StringUtils.hasText(configurationExtension.getBuildEnvironment()) ?
                config.getModernConfig().getEnvironments().get(configurationExtension.getBuildEnvironment()).getUrl() :
                null;

        // A blank build URL is always listed, and it prints as "null" when neither a build URL nor
        // a build environment is set.
        if (compareEngines.stream().noneMatch(e -> StringUtils.hasText(buildUrl) && e.handlesUrl(buildUrl))) {
            exception += (System.lineSeparator() + "\tBuild url: " + buildUrl);
        }

        // For example, if no engine handles the database, the compare URL is unrecognised and a
        // valid build URL is set, the message is "Unsupported database type for drift" followed by
        // only the compare URL line.
        throw new FlywayException(exception);
    }
}
