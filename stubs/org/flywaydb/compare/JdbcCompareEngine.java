/*
 * Compares two live databases over JDBC. It reads each table and view of the current schema into a
 * name-keyed map, with an object's definition being its columns one per line, then splits the
 * names into only-before, only-after and differing lists. The build side's connection details come
 * from the build URL settings when set, else from the named build environment.
 */
package org.flywaydb.compare;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.flywaydb.check.CheckConfigurationExtension;
import org.flywaydb.check.CompareEngine;
import org.flywaydb.check.ComparisonDifference;
import org.flywaydb.check.drift.DriftResult;
import org.flywaydb.check.result.CompareResult;
import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.internal.configuration.models.EnvironmentModel;
import org.flywaydb.core.internal.util.StringUtils;

/**
 * Stand-in for the maker's schema comparison engine: it compares the tables and views of the
 * current schema of two live databases over JDBC, each defined by its columns. Snapshots are not
 * read.
 */
public class JdbcCompareEngine implements CompareEngine {

    @Override
    public boolean handlesDatabase(Configuration config, CheckConfigurationExtension configurationExtension) {
        return handlesUrl(configurationExtension.getUrl()) && handlesUrl(buildTarget(config, configurationExtension)[0]);
    }

    @Override
    public boolean handlesUrl(String url) {
        try {
            return url != null && DriverManager.getDriver(url) != null;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public CompareResult generateChangeReport(CheckConfigurationExtension configurationExtension, Configuration config) {
        return compare(configurationExtension, config, false);
    }

    @Override
    public DriftResult generateDriftReport(CheckConfigurationExtension configurationExtension, Configuration config) {
        return new DriftResult(compare(configurationExtension, config, true));
    }

    /**
     * For drift the build database is the expected side (before); for changes the compare database
     * as it is comes before the build database.
     */
    @SneakyThrows
    private static CompareResult compare(CheckConfigurationExtension configurationExtension, Configuration config, boolean drift) {
        String[] build = buildTarget(config, configurationExtension);
        try (Connection compare = DriverManager.getConnection(configurationExtension.getUrl(), configurationExtension.getUser(), configurationExtension.getPassword());
             Connection target = DriverManager.getConnection(build[0], build[1], build[2])) {
            Map<String, ComparisonDifference> actual = readSchema(compare);
            Map<String, ComparisonDifference> built = readSchema(target);
            return compare(drift ? built : actual, drift ? actual : built, compare.getMetaData().getDatabaseProductName());
        }
    }

    /**
     * The build database's url, user and password: the build URL's, or else the build
     * environment's.
     */
    private static String[] buildTarget(Configuration config, CheckConfigurationExtension configurationExtension) {
        if (StringUtils.hasText(configurationExtension.getBuildUrl())) {
            return new String[]{configurationExtension.getBuildUrl(), configurationExtension.getBuildUser(), configurationExtension.getBuildPassword()};
        }
        EnvironmentModel environment = config.getModernConfig().getEnvironments().get(configurationExtension.getBuildEnvironment());
        return environment == null ? new String[3] : new String[]{environment.getUrl(), environment.getUser(), environment.getPassword()};
    }

    private static CompareResult compare(Map<String, ComparisonDifference> before, Map<String, ComparisonDifference> after, String database) {
        List<ComparisonDifference> onlyInSource = new ArrayList<>();
        List<ComparisonDifference> onlyInTarget = new ArrayList<>();
        List<ComparisonDifference> differences = new ArrayList<>();
        before.forEach((name, object) -> {
            ComparisonDifference other = after.get(name);
            if (other == null) {
                object.definitionAfter = null;
                onlyInSource.add(object);
            } else if (!object.objectType.equals(other.objectType) || !object.definitionBefore.equals(other.definitionAfter)) {
                object.definitionAfter = other.definitionAfter;
                differences.add(object);
            }
        });
        after.forEach((name, object) -> {
            if (!before.containsKey(name)) {
                object.definitionBefore = null;
                onlyInTarget.add(object);
            }
        });
        return new CompareResult(onlyInSource, onlyInTarget, differences, database, LocalDateTime.now());
    }

    /**
     * The tables and views of the connection's current schema by name, each with its definition on
     * both sides.
     */
    private static Map<String, ComparisonDifference> readSchema(Connection connection) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        String schema = connection.getSchema();
        Map<String, ComparisonDifference> objects = new LinkedHashMap<>();
        try (ResultSet tables = metaData.getTables(connection.getCatalog(), schema, "%", null)) {
            while (tables.next()) {
                String type = tables.getString("TABLE_TYPE");
                if (type.equals("TABLE") || type.equals("BASE TABLE") || type.equals("VIEW")) {
                    String name = tables.getString("TABLE_NAME");
                    objects.put(name, new ComparisonDifference(type.equals("VIEW") ? "VIEW" : "TABLE", name, schema, "", ""));
                }
            }
        }
        try (ResultSet columns = metaData.getColumns(connection.getCatalog(), schema, "%", "%")) {
            while (columns.next()) {
                ComparisonDifference object = objects.get(columns.getString("TABLE_NAME"));
                if (object != null) {
                    String line = columns.getString("COLUMN_NAME") + " " + columns.getString("TYPE_NAME") + "(" + columns.getInt("COLUMN_SIZE") + ")"
                            + (columns.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls ? " NOT NULL" : " NULL");
                    object.definitionBefore += (object.definitionBefore.isEmpty() ? "" : "\n") + line;
                    object.definitionAfter = object.definitionBefore;
                }
            }
        }
        return objects;
    }
}
