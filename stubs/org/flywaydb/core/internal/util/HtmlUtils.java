package org.flywaydb.core.internal.util;

/**
 * Stand-in for the host's HTML helpers. Null encodes as empty text.
 */
public class HtmlUtils {
    public static String htmlEncode(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
