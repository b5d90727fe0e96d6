package org.flywaydb.core.internal.util;

/**
 * Stand-in for the host's string helpers.
 */
public class StringUtils {
    public static boolean hasText(String text) {
        return text != null && !text.isBlank();
    }
}
