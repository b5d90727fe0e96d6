package org.flywaydb.check.exception;

import org.flywaydb.core.api.FlywayException;

/**
 * Thrown when a check needs a build target and none is set.
 */
public class CheckMissingBuildTargetException extends FlywayException {
    public CheckMissingBuildTargetException(String message) {
        super(message);
    }
}
