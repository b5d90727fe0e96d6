package org.flywaydb.core.internal.configuration.models;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * Stand-in for the host's configuration model: the named environments.
 */
@Getter
public class ConfigurationModel {
    private final Map<String, EnvironmentModel> environments = new HashMap<>();
}
