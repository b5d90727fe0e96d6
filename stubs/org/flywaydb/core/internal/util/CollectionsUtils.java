package org.flywaydb.core.internal.util;

import java.util.Collection;

/**
 * Stand-in for the host's collection helpers.
 */
public class CollectionsUtils {
    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
