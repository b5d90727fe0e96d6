/*
 * Unit tests for the check configuration plugin on its own: how it maps environment variables to
 * property names, and which build target each of -drift and -changes needs.
 */
package org.flywaydb.check;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.flywaydb.check.exception.CheckMissingBuildTargetException;
import org.junit.jupiter.api.Test;

class CheckConfigurationExtensionTest {

    @Test
    void mapsEnvironmentVariablesToProperties() {
        CheckConfigurationExtension extension = new CheckConfigurationExtension();
        assertEquals("flyway.check.buildUrl", extension.getConfigurationParameterFromEnvironmentVariable("FLYWAY_PLUGINS_CHECK_BUILD_URL"));
        assertEquals("flyway.check.failOnDrift", extension.getConfigurationParameterFromEnvironmentVariable("FLYWAY_PLUGINS_CHECK_FAIL_ON_DRIFT"));
        // Variables that are not the plugin's map to null, which HostStart.run skips when binding.
        assertNull(extension.getConfigurationParameterFromEnvironmentVariable("FLYWAY_URL"));
    }

    @Test
    void validateNeedsABuildTargetForEachFlag() {
        CheckConfigurationExtension extension = new CheckConfigurationExtension();
        assertDoesNotThrow(() -> extension.validate(List.of()));
        // When both flags lack a target, the -drift message is the one thrown, even though
        // -changes comes first in the list.
        assertEquals("check requires a flyway.check.buildEnvironment or a flyway.check.deployedSnapshot when -drift is being used",
                assertThrows(CheckMissingBuildTargetException.class, () -> extension.validate(List.of("-changes", "-drift"))).getMessage());
        assertEquals("check requires a flyway.check.buildEnvironment or a flyway.check.nextSnapshot when -changes is being used",
                assertThrows(CheckMissingBuildTargetException.class, () -> extension.validate(List.of("-changes"))).getMessage());

        // A snapshot serves only its own flag; a build URL serves both.
        extension.setDeployedSnapshot("deployed.snp");
        assertDoesNotThrow(() -> extension.validate(List.of("-drift")));
        assertThrows(CheckMissingBuildTargetException.class, () -> extension.validate(List.of("-changes")));
        // The messages name only buildEnvironment and the snapshots, yet a build URL satisfies
        // both flags too.
        extension.setBuildUrl("jdbc:h2:mem:build");
        assertDoesNotThrow(() -> extension.validate(List.of("-drift", "-changes")));
    }
}
