package org.flywaydb.core;

/**
 * Stand-in for the host's telemetry manager. It sends nothing.
 */
public class FlywayTelemetryManager {
}
