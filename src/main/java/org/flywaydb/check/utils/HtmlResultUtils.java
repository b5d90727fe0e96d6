package org.flywaydb.check.utils;

import org.flywaydb.core.api.configuration.Configuration;
import org.flywaydb.core.api.output.HtmlResult;

public class HtmlResultUtils {
    /**
     * Prints the title and the summary text to the console.
     */
    public static void logSummary(String title, String summaryText, HtmlResult result, Configuration config) {
        System.out.println(title);
        System.out.println(summaryText);
    }
}
