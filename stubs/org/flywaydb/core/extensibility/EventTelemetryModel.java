package org.flywaydb.core.extensibility;

import org.flywaydb.core.FlywayTelemetryManager;

/**
 * Stand-in for the host's telemetry event. It sends nothing.
 */
public class EventTelemetryModel implements AutoCloseable {
    public EventTelemetryModel(String name, FlywayTelemetryManager flywayTelemetryManager) {
    }

    public void setException(Exception exception) {
    }

    @Override
    public void close() {
    }
}
