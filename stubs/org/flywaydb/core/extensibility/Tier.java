package org.flywaydb.core.extensibility;

/**
 * Stand-in for the host's licence tiers.
 */
public enum Tier {
    ENTERPRISE
}
