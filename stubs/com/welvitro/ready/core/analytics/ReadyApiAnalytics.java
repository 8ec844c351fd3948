// Stand-in for the product's analytics session hook (analytics library): events go to the in-memory sink; nothing is sent anywhere.
package com.welvitro.ready.core.analytics;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsEvent;

import java.util.Map;

/**
 * Tracks the user profile and the end of a session.
 */
public final class ReadyApiAnalytics {
    private static final ReadyApiAnalytics INSTANCE = new ReadyApiAnalytics();

    private ReadyApiAnalytics() {
    }

    public static ReadyApiAnalytics getInstance() {
        return INSTANCE;
    }

    public void trackUserProfile(Map<String, Object> profile) {
        Analytics.getAnalyticsManager().trackEvent(new AnalyticsEvent("UserProfile", profile));
    }

    public void trackSessionStop(String reason, Map<String, String> parameters) {
        Analytics.getAnalyticsManager().trackEvent(new AnalyticsEvent("SessionStop: " + reason, parameters));
    }
}
