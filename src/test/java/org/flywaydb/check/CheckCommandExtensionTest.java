/*
 * End-to-end tests that pass command-line style arguments and an environment map to HostStart.run
 * against two in-memory H2 databases. The build database holds the expected schema, and the live
 * database is the one compared against it. Tests that need reports mock LicenseGuard statically,
 * while one test leaves it unmocked to see the refused licence recorded inside each result.
 */
package org.flywaydb.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;
import org.flywaydb.check.drift.DriftResult;
import org.flywaydb.check.drift.DriftResultDeserializer;
import org.flywaydb.check.exception.CheckMissingBuildTargetException;
import org.flywaydb.check.result.CheckResult;
import org.flywaydb.check.result.CompareResult;
import org.flywaydb.core.HostStart;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.extensibility.LicenseGuard;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * Runs the commands through the host's start, with the plugins that it registers.
 */
class CheckCommandExtensionTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the tables made in createDatabases are still there when the commands connect again.
     */
    private static final String BUILD = "jdbc:h2:mem:build;DB_CLOSE_DELAY=-1";
    private static final String LIVE = "jdbc:h2:mem:live;DB_CLOSE_DELAY=-1";
    /**
     * The check plugin maps this variable to flyway.check.buildUrl, so these tests take the build
     * target from the environment rather than from an argument.
     */
    private static final Map<String, String> BUILD_FROM_ENVIRONMENT = Map.of("FLYWAY_PLUGINS_CHECK_BUILD_URL", BUILD);

    /**
     * KEPT differs only in NAME's length (10 in build, 20 in live), DROPPED exists only in build
     * and ADDED only in live, so each kind of difference shows up once.
     */
    @BeforeAll
    static void createDatabases() throws Exception {
        try (Connection build = DriverManager.getConnection(BUILD); Statement statement = build.createStatement()) {
            statement.execute("CREATE TABLE KEPT (ID INT NOT NULL, NAME VARCHAR(10))");
            statement.execute("CREATE TABLE DROPPED (ID INT)");
            statement.execute("CREATE TABLE \"flyway_schema_history\" (ID INT)");
        }
        try (Connection live = DriverManager.getConnection(LIVE); Statement statement = live.createStatement()) {
            statement.execute("CREATE TABLE KEPT (ID INT NOT NULL, NAME VARCHAR(20))");
            statement.execute("CREATE TABLE ADDED (ID INT)");
        }
    }

    private static List<String> names(List<ComparisonDifference> differences) {
        return differences.stream().map(d -> d.name).toList();
    }

    @Test
    void driftNeedsABuildTarget() {
        // Validation fails before any plugin connects, so this test needs no database argument.
        assertEquals("check requires a flyway.check.buildEnvironment or a flyway.check.deployedSnapshot when -drift is being used",
                assertThrows(CheckMissingBuildTargetException.class, () -> HostStart.run(new String[]{"check", "-drift"}, Map.of())).getMessage());
    }

    @Test
    void refusedLicenceIsReportedInsideTheResults() throws Exception {
        // Without the LicenseGuard mock both sub-commands still return results; the refusal is
        // recorded in each result rather than thrown.
        CheckResult result = (CheckResult) HostStart.run(new String[]{"check", "-drift", "-changes", "-check.url=" + LIVE}, BUILD_FROM_ENVIRONMENT);
        DriftResult drift = assertInstanceOf(DriftResult.class, result.individualResults.get(0));
        assertTrue(drift.isLicenseFailed());
        CompareResult changes = assertInstanceOf(CompareResult.class, result.individualResults.get(1));
        assertTrue(changes.isLicenseFailed());
        assertTrue(changes.getException().getMessage().contains("check -changes"));

        // Reads the first JSON entry back through the drift deserializer to show that the licence
        // flag survives serialization.
        DriftResult readBack = new DriftResultDeserializer().deserialize(JsonParser.parseString(result.jsonReport).getAsJsonObject()
                .getAsJsonArray("individualResults").get(0).getAsJsonObject());
        assertTrue(readBack.isLicenseFailed());
        assertTrue(result.htmlReport.contains("Drift report") && result.htmlReport.contains("Change report"));
    }

    @Test
    void driftReportsTheLiveDatabaseAgainstTheBuild() throws Exception {
        try (MockedStatic<LicenseGuard> licence = mockStatic(LicenseGuard.class)) {
            // For drift the build is the expected side and live the actual one, so ADDED, present
            // only in live, lands in onlyInTarget and DROPPED in onlyInSource.
            DriftResult drift = (DriftResult) HostStart.run(new String[]{"drift", "-check.url=" + LIVE}, BUILD_FROM_ENVIRONMENT);
            assertTrue(drift.driftDetected);
            assertEquals(List.of("ADDED"), names(drift.onlyInTarget));
            assertEquals(List.of("DROPPED"), names(drift.onlyInSource));
            assertEquals(List.of("KEPT"), names(drift.differences));
            // definitionBefore is the build side's definition, with the type name as H2's metadata
            // reports it.
            assertTrue(drift.differences.get(0).definitionBefore.contains("NAME CHARACTER VARYING(10) NULL"));
            assertEquals("H2", drift.database);
        }
    }

    @Test
    void changesReportWhatTheBuildWillChange() throws Exception {
        try (MockedStatic<LicenseGuard> licence = mockStatic(LicenseGuard.class)) {
            // Changes reverses the sides, with live as it is first and the build after it, so
            // DROPPED is now only in target and ADDED only in source.
            CompareResult changes = (CompareResult) HostStart.run(new String[]{"changes", "-check.url=" + LIVE, "-check.buildUrl=" + BUILD}, Map.of());
            assertNull(changes.getException());
            assertEquals(List.of("DROPPED"), names(changes.onlyInTarget));
            assertEquals(List.of("ADDED"), names(changes.onlyInSource));
            assertEquals(List.of("KEPT"), names(changes.differences));

            // No JDBC driver accepts jdbc:none, so the error comes back inside the result rather
            // than thrown, and its message names only the compare URL.
            CompareResult unsupported = (CompareResult) HostStart.run(new String[]{"changes", "-check.url=jdbc:none:db", "-check.buildUrl=" + BUILD}, Map.of());
            String message = unsupported.getException().getMessage();
            assertTrue(message.startsWith("Unsupported database type for changes") && message.contains("Compare url: jdbc:none:db"));
            assertFalse(message.contains("Build url"));
        }
    }

    @Test
    void failOnDriftFailsTheCheck() {
        try (MockedStatic<LicenseGuard> licence = mockStatic(LicenseGuard.class)) {
            // -check.failOnDrift=true binds to the boolean setting, and because the live database
            // has drifted, check throws instead of returning a result.
            assertTrue(assertThrows(FlywayException.class, () -> HostStart.run(
                    new String[]{"check", "-drift", "-check.url=" + LIVE, "-check.failOnDrift=true"}, BUILD_FROM_ENVIRONMENT))
                    .getMessage().startsWith("Drift detected"));
        }
    }
}
