package org.flywaydb.core.extensibility;

/**
 * Stand-in for the host's type of a plugin's settings, bound from the namespace's arguments and
 * from environment variables.
 */
public interface ConfigurationExtension extends Plugin {
    String getNamespace();

    String getConfigurationParameterFromEnvironmentVariable(String environmentVariable);
}
