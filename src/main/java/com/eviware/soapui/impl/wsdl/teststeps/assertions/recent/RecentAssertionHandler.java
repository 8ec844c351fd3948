/*
 * Stores up to five assertion names, most recent first, in the application settings as one
 * newline-joined string; add rewrites that string through get.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.recent;

import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remembers the names of the assertions added last (most recent first) in the settings.
 */
public class RecentAssertionHandler {
    static final String RECENT_ASSERTIONS = RecentAssertionHandler.class.getSimpleName() + "@recent_assertions";
    private static final int MAX_RECENT = 5;
    private static final String SEPARATOR = "\n";

    public void add(String assertionName) {
        // The list is copied because get returns an immutable or fixed-size list that cannot be
        // changed in place.
        List<String> names = new ArrayList<>(get());
        // Removing the name first avoids duplicates: adding B to [A, B, C] gives [B, A, C].
        names.remove(assertionName);
        names.add(0, assertionName);
        ApplicationEnvironment.getSettings().setString(RECENT_ASSERTIONS,
                String.join(SEPARATOR, names.subList(0, Math.min(MAX_RECENT, names.size()))));
    }

    public List<String> get() {
        String names = ApplicationEnvironment.getSettings().getString(RECENT_ASSERTIONS, "");
        return names.isEmpty() ? List.of() : Arrays.asList(names.split(SEPARATOR));
    }
}
