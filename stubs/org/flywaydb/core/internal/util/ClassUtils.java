package org.flywaydb.core.internal.util;

import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.SneakyThrows;

/**
 * Stand-in for the host's class helpers.
 */
public class ClassUtils {
    /**
     * The folder that holds the class's jar, or the class's own classes folder.
     */
    @SneakyThrows
    public static String getInstallDir(Class<?> clazz) {
        Path location = Paths.get(clazz.getProtectionDomain().getCodeSource().getLocation().toURI());
        return (location.toFile().isDirectory() ? location : location.getParent()).toString();
    }
}
