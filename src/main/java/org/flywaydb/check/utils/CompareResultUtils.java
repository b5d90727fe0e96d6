/*
 * Returns a copy of a compare result with every entry of a given name removed from all three
 * lists.
 */
package org.flywaydb.check.utils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.flywaydb.check.ComparisonDifference;
import org.flywaydb.check.result.CompareResult;

public class CompareResultUtils {
    public static CompareResult filterObject(CompareResult compareResult, String objectName) {
        // Names must match exactly and with the same case.
        List<ComparisonDifference> onlyInSource = compareResult.onlyInSource.stream().filter(o -> !o.name.equals(objectName)).collect(Collectors.toList());
        List<ComparisonDifference> onlyInTarget = compareResult.onlyInTarget.stream().filter(o -> !o.name.equals(objectName)).collect(Collectors.toList());
        List<ComparisonDifference> differences = compareResult.differences.stream().filter(o -> !o.name.equals(objectName)).collect(Collectors.toList());
        // The result is always a plain CompareResult with a fresh timestamp, whatever subtype came
        // in, so callers that need a subtype must wrap it again.
        return new CompareResult(
                onlyInSource,
                onlyInTarget,
                differences,
                compareResult.database,
                LocalDateTime.now()
        );
    }
}
