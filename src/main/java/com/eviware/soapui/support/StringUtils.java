package com.eviware.soapui.support;

/**
 * Small string helpers.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Returns the word with an "s" appended unless the count is exactly one, e.g. "1 day", "3 days".
     */
    public static String maybePlural(String word, long count) {
        // Zero and negative counts take the plural too, e.g. "0 days".
        return count == 1 ? word : word + "s";
    }
}
