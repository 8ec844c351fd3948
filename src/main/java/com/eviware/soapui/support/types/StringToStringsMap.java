package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map of names to lists of values, e.g. headers or parameters.
 */
public class StringToStringsMap extends HashMap<String, List<String>> {

    /**
     * Adds the value to the values of the key.
     */
    public void put(String key, String value) {
        // Appends rather than replaces, and duplicates are kept. For example, put("a", "1") twice
        // gives a list of [1, 1].
        computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
}
