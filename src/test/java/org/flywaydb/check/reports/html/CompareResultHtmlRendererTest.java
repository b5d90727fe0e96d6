/*
 * Checks the HTML that CompareResultHtmlRenderer builds for a result with one object of each kind,
 * for a drift result wrapping it, and for empty and error-only results.
 */
package org.flywaydb.check.reports.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.List;

import org.flywaydb.check.ComparisonDifference;
import org.flywaydb.check.drift.DriftResult;
import org.flywaydb.check.result.CompareResult;
import org.junit.jupiter.api.Test;

class CompareResultHtmlRendererTest {
    private final CompareResultHtmlRenderer renderer = new CompareResultHtmlRenderer();

    /**
     * OLD exists only before, A<B only after (a view whose first line is an SQL comment), and KEPT
     * differs only in its second line.
     */
    private static CompareResult result() {
        return new CompareResult(
                List.of(new ComparisonDifference("TABLE", "OLD", "PUBLIC", "ID INTEGER", null)),
                List.of(new ComparisonDifference("VIEW", "A<B", "PUBLIC", null, "-- made by hand\nID INTEGER")),
                List.of(new ComparisonDifference("TABLE", "KEPT", "PUBLIC", "ID INTEGER\nNAME VARCHAR(10)", "ID INTEGER\nNAME VARCHAR(20)")),
                "H2", LocalDateTime.now());
    }

    @Test
    void rendersEachKindOfDifference() {
        String html = renderer.render(result(), null);
        assertTrue(html.contains("Objects that have been added"));
        assertTrue(html.contains("Objects that have been deleted"));
        assertTrue(html.contains("Objects that have been modified"));
        assertTrue(html.contains("A&lt;B"));
        // The diff span sits inside the highlighter's comment span because DiffUtils wraps a line
        // in its diff span before highlighting it.
        assertTrue(html.contains("<span class=\"comment\"><span class=\"added\">-- made by hand</span></span>"));
        assertTrue(html.contains("<span class=\"removed\"><span class=\"keyword\">ID</span> <span class=\"keyword\">INTEGER</span></span>"));
        // Only the differing second line of KEPT is marked changed; its equal first line gets no
        // diff span.
        assertTrue(html.contains("<span class=\"changed\"><span class=\"keyword\">NAME</span> <span class=\"keyword\">VARCHAR</span>(20)</span>"));
        assertTrue(html.contains("<p>Before</p>") && html.contains("<p>After</p>"));
        assertFalse(html.contains("in sync"));

        String driftHtml = renderer.render(new DriftResult(result()), null);
        // A DriftResult labels the two columns Expected and Actual instead of Before and After.
        assertTrue(driftHtml.contains("<p>Expected</p>") && driftHtml.contains("<p>Actual</p>"));
        assertEquals("Drift report", renderer.tabTitle(new DriftResult(result()), null));
    }

    @Test
    void emptyAndErrorResults() {
        CompareResult empty = new CompareResult(List.of(), List.of(), List.of(), "H2", LocalDateTime.now());
        assertTrue(renderer.render(empty, null).contains("your database is in sync"));
        // Even an empty result gets summaries, the first with the css class scAmbivalent; with one
        // object only in target, the first summary reads 1 object(s) added.
        assertEquals("scAmbivalent", renderer.getHtmlSummary(empty).get(0).cssClass);
        assertEquals("1 object(s) added", renderer.getHtmlSummary(result()).get(0).summaryText);

        CompareResult failed = new CompareResult();
        failed.setException(new RuntimeException("refused"));
        // An error-only result renders nothing and has no summary list; CheckCommandExtension
        // skips the null and prints the exception message itself.
        assertEquals("", renderer.render(failed, null));
        assertNull(renderer.getHtmlSummary(failed));
    }
}
