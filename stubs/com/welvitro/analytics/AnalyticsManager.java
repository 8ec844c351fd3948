// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps every tracked event in memory, in order, and logs it.
 */
public class AnalyticsManager {
    private static final Logger log = LoggerFactory.getLogger(AnalyticsManager.class);

    public enum Category {
        ACTION
    }

    private final List<AnalyticsEvent> trackedEvents = new CopyOnWriteArrayList<>();

    public void trackEvent(AnalyticsEvent event) {
        trackedEvents.add(event);
        log.info("Analytics event: {}", event);
    }

    public List<AnalyticsEvent> getTrackedEvents() {
        return Collections.unmodifiableList(trackedEvents);
    }
}
