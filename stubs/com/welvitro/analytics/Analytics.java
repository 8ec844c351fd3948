// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics;

/**
 * Entry point of the analytics library: one manager for the whole application.
 */
public final class Analytics {
    private static final AnalyticsManager ANALYTICS_MANAGER = new AnalyticsManager();

    private Analytics() {
    }

    public static AnalyticsManager getAnalyticsManager() {
        return ANALYTICS_MANAGER;
    }

    /**
     * Tracks an action named "CATEGORY:action" whose parameters are given as key, value, key, value...
     */
    public static void trackAction(AnalyticsManager.Category category, String action, String... keysAndValues) {
        ANALYTICS_MANAGER.trackEvent(new AnalyticsEvent(category + ":" + action, (Object[]) keysAndValues));
    }
}
