package com.eviware.soapui.support;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

/**
 * Makes names for new model items.
 */
public class ModelItemNamer {

    /**
     * Returns the first of "base 1", "base 2", ... that no item in the list is named.
     */
    public static String createName(String base, List<? extends ModelItem> items) {
        // Counting starts at 1, so the bare base is never returned. For example, with "Test 1" and
        // "Test 3" present, the result is "Test 2".
        for (int i = 1; ; i++) {
            String name = base + " " + i;
            if (items.stream().noneMatch(item -> name.equals(item.getName()))) {
                return name;
            }
        }
    }
}
