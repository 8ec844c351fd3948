// Stand-in for the product's analytics hook (analytics library): actions go to the in-memory sink; nothing is sent anywhere.
package com.eviware.soapui.analytics;

import com.welvitro.analytics.AnalyticsManager;

/**
 * Tracks a product action in the analytics library's sink.
 */
public final class Analytics {
    private Analytics() {
    }

    /**
     * The parameters are given as key, value, key, value...
     */
    public static void trackAction(ReadyApiActions action, String... keysAndValues) {
        com.welvitro.analytics.Analytics.trackAction(AnalyticsManager.Category.ACTION, action.name(), keysAndValues);
    }
}
