package org.flywaydb.core.api.output;

/**
 * Stand-in for the host's type of a command's result.
 */
public interface OperationResult {
}
