package org.flywaydb.core.extensibility;

/**
 * Stand-in for the host's plugin type. Plugins sort by priority, the highest first.
 */
public interface Plugin extends Comparable<Plugin> {
    default int getPriority() {
        return 0;
    }

    @Override
    default int compareTo(Plugin other) {
        return Integer.compare(other.getPriority(), getPriority());
    }
}
