/*
 * A compare result tagged with the "drift" operation; the copy constructor sets driftDetected when
 * any of the three difference lists is non-empty, and the no-argument form leaves it false.
 */
package org.flywaydb.check.drift;

import java.time.LocalDateTime;

import org.flywaydb.check.result.CompareResult;

public class DriftResult extends CompareResult {
    public boolean driftDetected;

    public DriftResult() {
        super(LocalDateTime.now(), "drift");
    }

    public DriftResult(CompareResult compareResult) {
        super(compareResult);
        this.setOperation("drift");
        driftDetected = !this.onlyInSource.isEmpty() || !this.onlyInTarget.isEmpty() || !this.differences.isEmpty();
    }
}
