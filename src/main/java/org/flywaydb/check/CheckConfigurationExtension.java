/*
 * Holds the settings of the check command as a configuration extension. Property keys share one
 * prefix, and an environment-variable switch maps variable names to those keys. Each key names one
 * typed field that has a getter and a setter, so the constants, the switch and the fields must
 * change together when a setting is added. Fields stay unset or at their defaults until setters
 * fill them. validate reads only the build-target fields, so it reflects whatever those setters
 * stored before it runs.
 */
package org.flywaydb.check;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.flywaydb.check.codeanalysis.RulesEngineDialect;
import org.flywaydb.check.exception.CheckMissingBuildTargetException;
import org.flywaydb.core.extensibility.ConfigurationExtension;
import org.flywaydb.core.internal.util.ClassUtils;
import org.flywaydb.core.internal.util.StringUtils;

public class CheckConfigurationExtension implements ConfigurationExtension {
    /**
     * Lower-cased, this gives both the segment inside PROPERTY_PREFIX and the command name at the
     * start of validate's messages, namely "check".
     */
    private static final String COMMAND = "CHECK";

    /**
     * Evaluates to "flyway.check.", so COMPARE_URL below is "flyway.check.url" and
     * COMPARE_BUILD_ENVIRONMENT is "flyway.check.buildEnvironment".
     */
    private static final String PROPERTY_PREFIX = "flyway." + COMMAND.toLowerCase() + ".";

    /**
     * Each key ends with the name of the field it corresponds to, for example
     * "flyway.check.buildPassword" for buildPassword.
     */
    public static final String COMPARE_URL = PROPERTY_PREFIX + "url";
    public static final String COMPARE_USER = PROPERTY_PREFIX + "user";
    public static final String COMPARE_PASSWORD = PROPERTY_PREFIX + "password";

    public static final String COMPARE_BUILD_URL = PROPERTY_PREFIX + "buildUrl";
    public static final String COMPARE_BUILD_USER = PROPERTY_PREFIX + "buildUser";
    public static final String COMPARE_BUILD_PASSWORD = PROPERTY_PREFIX + "buildPassword";
    public static final String COMPARE_BUILD_ENVIRONMENT = PROPERTY_PREFIX + "buildEnvironment";
    public static final String COMPARE_NEXT_SNAPSHOT = PROPERTY_PREFIX + "nextSnapshot";
    public static final String COMPARE_DEPLOYED_SNAPSHOT = PROPERTY_PREFIX + "deployedSnapshot";

    public static final String COMPARE_APPLIED_MIGRATIONS = PROPERTY_PREFIX + "appliedMigrations";
    public static final String COMPARE_FILTER_FILE = PROPERTY_PREFIX + "filterFile";
    public static final String COMPARE_MAJOR_RULES = PROPERTY_PREFIX + "majorRules";
    public static final String COMPARE_MINOR_RULES = PROPERTY_PREFIX + "minorRules";
    public static final String COMPARE_MAJOR_TOLERANCE = PROPERTY_PREFIX + "majorTolerance";
    public static final String COMPARE_MINOR_TOLERANCE = PROPERTY_PREFIX + "minorTolerance";
    public static final String COMPARE_RULES_LOCATION = PROPERTY_PREFIX + "rulesLocation";
    public static final String COMPARE_RULES_DIALECT = PROPERTY_PREFIX + "rulesDialect";
    public static final String COMPARE_FAIL_ON_DRIFT = PROPERTY_PREFIX + "failOnDrift";

    private String url;
    private String user;
    private String password;

    private String buildUrl;
    private String buildUser;
    private String buildPassword;
    private String buildEnvironment;
    private String nextSnapshot;
    private String deployedSnapshot;

    private String[] appliedMigrations;
    private String filterFile;
    private String[] majorRules;
    private String[] minorRules;
    /**
     * Both tolerances start at -1 and keep it until setMajorTolerance or setMinorTolerance is
     * called, so -1 is what readers see when no value was supplied.
     */
    private int majorTolerance = -1;
    private int minorTolerance = -1;
    /**
     * The initializer runs for every new instance and joins the directory ClassUtils.getInstallDir
     * reports for this class with "rules", so an install directory /opt/tool yields
     * /opt/tool/rules.
     */
    private String rulesLocation = Paths.get(ClassUtils.getInstallDir(CheckConfigurationExtension.class), "rules").toString();
    /**
     * No default: getRulesDialect returns null until setRulesDialect is called.
     */
    private RulesEngineDialect rulesDialect;
    private boolean failOnDrift = false;

    /**
     * Returns "check", the same segment PROPERTY_PREFIX places after "flyway.".
     */
    public String getNamespace() {
        return "check";
    }

    /**
     * Maps each FLYWAY_PLUGINS_CHECK_* variable to its property key; for example,
     * FLYWAY_PLUGINS_CHECK_BUILD_URL gives "flyway.check.buildUrl". Matching is exact and
     * case-sensitive, and a null argument throws NullPointerException because a switch on a String
     * dereferences it.
     */
    public String getConfigurationParameterFromEnvironmentVariable(String environmentVariable) {
        switch (environmentVariable) {
            case "FLYWAY_PLUGINS_CHECK_URL": return COMPARE_URL;
            case "FLYWAY_PLUGINS_CHECK_USER": return COMPARE_USER;
            case "FLYWAY_PLUGINS_CHECK_PASSWORD": return COMPARE_PASSWORD;
            case "FLYWAY_PLUGINS_CHECK_BUILD_URL": return COMPARE_BUILD_URL;
            case "FLYWAY_PLUGINS_CHECK_BUILD_USER": return COMPARE_BUILD_USER;
            case "FLYWAY_PLUGINS_CHECK_BUILD_PASSWORD": return COMPARE_BUILD_PASSWORD;
            case "FLYWAY_PLUGINS_CHECK_BUILD_ENVIRONMENT": return COMPARE_BUILD_ENVIRONMENT;
            case "FLYWAY_PLUGINS_CHECK_NEXT_SNAPSHOT": return COMPARE_NEXT_SNAPSHOT;
            case "FLYWAY_PLUGINS_CHECK_DEPLOYED_SNAPSHOT": return COMPARE_DEPLOYED_SNAPSHOT;
            case "FLYWAY_PLUGINS_CHECK_APPLIED_MIGRATIONS": return COMPARE_APPLIED_MIGRATIONS;
            case "FLYWAY_PLUGINS_CHECK_FILTER_FILE": return COMPARE_FILTER_FILE;
            case "FLYWAY_PLUGINS_CHECK_MAJOR_RULES": return COMPARE_MAJOR_RULES;
            case "FLYWAY_PLUGINS_CHECK_MINOR_RULES": return COMPARE_MINOR_RULES;
            case "FLYWAY_PLUGINS_CHECK_MAJOR_TOLERANCE": return COMPARE_MAJOR_TOLERANCE;
            case "FLYWAY_PLUGINS_CHECK_MINOR_TOLERANCE": return COMPARE_MINOR_TOLERANCE;
            case "FLYWAY_PLUGINS_CHECK_RULES_LOCATION": return COMPARE_RULES_LOCATION;
            case "FLYWAY_PLUGINS_CHECK_RULES_DIALECT": return COMPARE_RULES_DIALECT;
            case "FLYWAY_PLUGINS_CHECK_FAIL_ON_DRIFT": return COMPARE_FAIL_ON_DRIFT;
            // Any other name, even one with the right prefix and an unknown suffix, yields null
            // rather than an exception.
            default: return null;
        }
    }

    /**
     * Looks only for the exact flags "-drift" and "-changes", each of which needs a build target.
     * If both flags are present, the -drift check runs first, so its exception is the one raised.
     */
    public void validate(List<String> flags) {
        // Passes when any one of buildUrl, buildEnvironment or deployedSnapshot has text according
        // to StringUtils.hasText. With all three null, for example, it throws
        // CheckMissingBuildTargetException.
        if(flags.contains("-drift") && Stream.of(buildUrl, buildEnvironment, deployedSnapshot).noneMatch(StringUtils::hasText)) {
            throw new CheckMissingBuildTargetException(COMMAND.toLowerCase() + " requires a " + COMPARE_BUILD_ENVIRONMENT + " or a " + COMPARE_DEPLOYED_SNAPSHOT + " when -drift is being used");
        }

        // Same rule for -changes, except that nextSnapshot takes the place of deployedSnapshot as
        // the third accepted target.
        if(flags.contains("-changes") && Stream.of(buildUrl, buildEnvironment, nextSnapshot).noneMatch(StringUtils::hasText)) {
            throw new CheckMissingBuildTargetException(COMMAND.toLowerCase() + " requires a " + COMPARE_BUILD_ENVIRONMENT + " or a " + COMPARE_NEXT_SNAPSHOT + " when -changes is being used");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getBuildUrl() {
        return buildUrl;
    }

    public String getBuildUser() {
        return buildUser;
    }

    public String getBuildPassword() {
        return buildPassword;
    }

    public String getBuildEnvironment() {
        return buildEnvironment;
    }

    public String getNextSnapshot() {
        return nextSnapshot;
    }

    public String getDeployedSnapshot() {
        return deployedSnapshot;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes what this
     * object holds.
     */
    public String[] getAppliedMigrations() {
        return appliedMigrations;
    }

    public String getFilterFile() {
        return filterFile;
    }

    public String[] getMajorRules() {
        return majorRules;
    }

    public String[] getMinorRules() {
        return minorRules;
    }

    public int getMajorTolerance() {
        return majorTolerance;
    }

    public int getMinorTolerance() {
        return minorTolerance;
    }

    public String getRulesLocation() {
        return rulesLocation;
    }

    public RulesEngineDialect getRulesDialect() {
        return rulesDialect;
    }

    public boolean isFailOnDrift() {
        return failOnDrift;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBuildUrl(String buildUrl) {
        this.buildUrl = buildUrl;
    }

    public void setBuildUser(String buildUser) {
        this.buildUser = buildUser;
    }

    public void setBuildPassword(String buildPassword) {
        this.buildPassword = buildPassword;
    }

    public void setBuildEnvironment(String buildEnvironment) {
        this.buildEnvironment = buildEnvironment;
    }

    public void setNextSnapshot(String nextSnapshot) {
        this.nextSnapshot = nextSnapshot;
    }

    public void setDeployedSnapshot(String deployedSnapshot) {
        this.deployedSnapshot = deployedSnapshot;
    }

    public void setAppliedMigrations(String[] appliedMigrations) {
        this.appliedMigrations = appliedMigrations;
    }

    public void setFilterFile(String filterFile) {
        this.filterFile = filterFile;
    }

    public void setMajorRules(String[] majorRules) {
        this.majorRules = majorRules;
    }

    public void setMinorRules(String[] minorRules) {
        this.minorRules = minorRules;
    }

    public void setMajorTolerance(int majorTolerance) {
        this.majorTolerance = majorTolerance;
    }

    public void setMinorTolerance(int minorTolerance) {
        this.minorTolerance = minorTolerance;
    }

    /**
     * Replaces the install-based default; passing null makes getRulesLocation return null.
     */
    public void setRulesLocation(String rulesLocation) {
        this.rulesLocation = rulesLocation;
    }

    public void setRulesDialect(RulesEngineDialect rulesDialect) {
        this.rulesDialect = rulesDialect;
    }

    public void setFailOnDrift(boolean failOnDrift) {
        this.failOnDrift = failOnDrift;
    }
}
