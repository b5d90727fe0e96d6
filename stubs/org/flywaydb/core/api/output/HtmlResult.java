package org.flywaydb.core.api.output;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the host's result that its reports show. The exception is not written to JSON.
 */
@Getter
@Setter
public class HtmlResult implements OperationResult {
    private LocalDateTime timestamp;
    private String operation;
    private transient Exception exception;
    private boolean licenseFailed;

    public HtmlResult(LocalDateTime timestamp, String operation) {
        this.timestamp = timestamp;
        this.operation = operation;
    }
}
