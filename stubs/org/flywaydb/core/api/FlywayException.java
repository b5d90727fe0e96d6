package org.flywaydb.core.api;

/**
 * Stand-in for the host's exception type.
 */
public class FlywayException extends RuntimeException {
    public FlywayException(String message) {
        super(message);
    }
}
