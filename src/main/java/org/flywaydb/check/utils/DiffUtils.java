package org.flywaydb.check.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;

public class DiffUtils {
    private static final DiffRowGenerator GENERATOR = DiffRowGenerator.create().lineNormalizer(line -> line).build();

    /**
     * Shows two definitions side by side, a table row a line. Added, removed and changed lines are
     * wrapped in a span of that class. The inputs are HTML-encoded already, and either may be
     * empty.
     */
    public static String generateHTML(String before, String after) {
        StringBuilder html = new StringBuilder("<table style=\"width: 100%; font-family: monospace;\">\n");
        for (DiffRow row : GENERATOR.generateDiffRows(lines(before), lines(after))) {
            String left = row.getTag() == DiffRow.Tag.DELETE ? "removed" : "changed";
            String right = row.getTag() == DiffRow.Tag.INSERT ? "added" : "changed";
            boolean equal = row.getTag() == DiffRow.Tag.EQUAL;
            html.append("<tr><td>").append(cell(row.getOldLine(), equal ? null : left))
                    .append("</td><td>").append(cell(row.getNewLine(), equal ? null : right)).append("</td></tr>\n");
        }
        return html.append("</table>\n").toString();
    }

    private static List<String> lines(String text) {
        return text.isEmpty() ? Collections.emptyList() : Arrays.asList(text.split("\\R"));
    }

    private static String cell(String line, String spanClass) {
        if (line.isEmpty()) {
            return "";
        }
        return SyntaxHighlightingUtils.addSyntaxHighlightingTagsToLine(
                spanClass == null ? line : "<span class=\"" + spanClass + "\">" + line + "</span>");
    }
}
