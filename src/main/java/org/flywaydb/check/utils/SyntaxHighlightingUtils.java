/*
 * Adds span tags to one line of SQL text so it can be styled as a comment or as keywords.
 */
package org.flywaydb.check.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyntaxHighlightingUtils {
    /**
     * A line counts as a comment when "--" comes after any number of leading span tags, which lets
     * lines already wrapped by the diff output still match.
     */
    private static final Pattern commentPattern = Pattern.compile("^(<span class=\".*\">)*--.*(</span>)*$");
    private static final Pattern capitalWordPattern = Pattern.compile("\\b([A-Z]+)\\b");

    public static String addSyntaxHighlightingTagsToLine(String line) {
        Matcher commentMatcher = commentPattern.matcher(line);

        // A comment line is wrapped whole and gets no keyword tagging inside it.
        if (commentMatcher.matches()) {
            line = "<span class=\"comment\">" + line + "</span>";
        } else {
            Matcher capitalWord = capitalWordPattern.matcher(line);
            if (capitalWord.find()) {
                // Every all-caps word is wrapped, including single letters, so "SELECT a FROM T"
                // tags SELECT, FROM and T but not a.
                line = capitalWord.replaceAll("<span class=\"keyword\">$1</span>");
            }
        }
        return line;
    }
}
