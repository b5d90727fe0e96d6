/*
 * Round-trips each result type through the same Gson setup that CheckCommandExtension uses for its
 * JSON report, minus pretty printing. Each deserializer must recognise only its own kind of entry
 * and restore its fields.
 */
package org.flywaydb.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.List;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import org.flywaydb.check.changes.CompareResultDeserializer;
import org.flywaydb.check.drift.DriftResult;
import org.flywaydb.check.drift.DriftResultDeserializer;
import org.flywaydb.check.dryrun.DryRunResult;
import org.flywaydb.check.dryrun.DryRunResultDeserializer;
import org.flywaydb.check.result.CompareResult;
import org.flywaydb.core.internal.util.LocalDateTimeSerializer;
import org.junit.jupiter.api.Test;

class ReportDeserializerTest {

    private static JsonObject write(Object result) {
        return new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeSerializer()).create()
                .toJsonTree(result).getAsJsonObject();
    }

    @Test
    void readsEachReportEntryBack() {
        // A fixed timestamp lets the value read back be compared exactly.
        LocalDateTime timestamp = LocalDateTime.of(2026, 1, 2, 3, 4, 5);
        // One object only in target with no before definition, and every other list empty.
        CompareResult changes = new CompareResult(List.of(), List.of(new ComparisonDifference("TABLE", "ADDED", "PUBLIC", null, "ID INTEGER")),
                List.of(), "H2", timestamp);
        JsonObject changesEntry = write(changes);
        JsonObject driftEntry = write(new DriftResult(changes));
        JsonObject dryRunEntry = write(new DryRunResult("CREATE TABLE T (ID INT);"));

        CompareResultDeserializer compareDeserializer = new CompareResultDeserializer();
        DriftResultDeserializer driftDeserializer = new DriftResultDeserializer();
        DryRunResultDeserializer dryRunDeserializer = new DryRunResultDeserializer();
        assertTrue(compareDeserializer.canDeserialize(changesEntry));
        // A drift entry carries the same lists as a changes entry, yet the compare deserializer
        // refuses it.
        assertFalse(compareDeserializer.canDeserialize(driftEntry));
        assertFalse(driftDeserializer.canDeserialize(dryRunEntry));

        CompareResult readChanges = compareDeserializer.deserialize(changesEntry);
        assertEquals("ADDED", readChanges.onlyInTarget.get(0).name);
        assertEquals("ID INTEGER", readChanges.onlyInTarget.get(0).definitionAfter);
        assertEquals(timestamp, readChanges.getTimestamp());

        DriftResult readDrift = driftDeserializer.deserialize(driftEntry);
        // driftDetected comes back true with the single target-only object, and the operation name
        // reads drift although the wrapped result was built as changes.
        assertTrue(readDrift.driftDetected);
        assertEquals("drift", readDrift.getOperation());
        assertEquals(1, readDrift.onlyInTarget.size());

        assertTrue(dryRunDeserializer.canDeserialize(dryRunEntry));
        assertEquals("CREATE TABLE T (ID INT);", dryRunDeserializer.deserialize(dryRunEntry).sql);
    }
}
