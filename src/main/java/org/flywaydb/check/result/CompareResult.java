/*
 * Holds the three lists of differing objects and the database name, with the timestamp and
 * operation name kept by HtmlResult.
 */
package org.flywaydb.check.result;

import java.time.LocalDateTime;
import java.util.List;

import org.flywaydb.check.ComparisonDifference;
import org.flywaydb.core.api.output.HtmlResult;

/**
 * The objects that differ between two schemas. The lists stay null in a result that only carries
 * an error.
 */
public class CompareResult extends HtmlResult {
    public List<ComparisonDifference> onlyInSource;
    public List<ComparisonDifference> onlyInTarget;
    public List<ComparisonDifference> differences;
    public String database;

    public CompareResult() {
        // This is the form used for a result that only carries an error, which the renderer test
        // then fills with setException.
        this(LocalDateTime.now(), "changes");
    }

    public CompareResult(LocalDateTime timestamp, String operation) {
        super(timestamp, operation);
    }

    /**
     * Copies references, so the new result shares the same three list objects with the original.
     */
    public CompareResult(CompareResult compareResult) {
        this(compareResult.onlyInSource, compareResult.onlyInTarget, compareResult.differences,
                compareResult.database, compareResult.getTimestamp());
        // Needed because the five-argument constructor always sets the operation to changes;
        // without this line a copy of a result with another operation name would be labelled
        // changes.
        setOperation(compareResult.getOperation());
    }

    public CompareResult(List<ComparisonDifference> onlyInSource, List<ComparisonDifference> onlyInTarget,
                         List<ComparisonDifference> differences, String database, LocalDateTime timestamp) {
        this(timestamp, "changes");
        this.onlyInSource = onlyInSource;
        this.onlyInTarget = onlyInTarget;
        this.differences = differences;
        this.database = database;
    }
}
