/*
 * Loads the ServiceLoader plugins once when constructed; lookups filter them in load order, and
 * getPlugin gives null when none matches.
 */
package org.flywaydb.core.internal.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import org.flywaydb.core.extensibility.Plugin;

/**
 * Stand-in for the host's plugin register: every plugin that ServiceLoader finds, each made once.
 */
public class PluginRegister {
    private final List<Plugin> plugins = new ArrayList<>();

    public PluginRegister() {
        ServiceLoader.load(Plugin.class).forEach(plugins::add);
    }

    public <T extends Plugin> T getPlugin(Class<T> type) {
        return getPlugins(type).stream().findFirst().orElse(null);
    }

    public <T extends Plugin> List<T> getPlugins(Class<T> type) {
        return plugins.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}
