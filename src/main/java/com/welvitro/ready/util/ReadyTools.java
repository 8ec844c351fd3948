/*
 * Each check tests a prefix of the lowercased os.name.
 */
package com.welvitro.ready.util;

import java.util.Locale;

/**
 * Operating system checks.
 */
public final class ReadyTools {

    /**
     * Locale.ROOT keeps the lowercasing independent of the user's locale; a missing property gives
     * an empty name, so both checks return false.
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    private ReadyTools() {
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }
}
