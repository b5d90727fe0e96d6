package org.flywaydb.core.api.configuration;

import lombok.Getter;
import lombok.Setter;
import org.flywaydb.core.internal.configuration.models.ConfigurationModel;
import org.flywaydb.core.internal.plugin.PluginRegister;

/**
 * Stand-in for the host's configuration: its plugins, the schema history table and the named
 * environments.
 */
@Getter
public class Configuration {
    private final PluginRegister pluginRegister = new PluginRegister();
    private final ConfigurationModel modernConfig = new ConfigurationModel();
    @Setter
    private String table = "flyway_schema_history";
}
