// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.impl.events.application;

import com.welvitro.analytics.AnalyticsEvent;

/**
 * The application was opened: how long startup took, the module shown first and the workspace statistics.
 */
public class OpenEvent extends AnalyticsEvent {
    public OpenEvent(long startupTimeMs, String defaultModule, OpenEventData openEventData) {
        super("Open", "StartupTimeMs", startupTimeMs, "DefaultModule", defaultModule, "Statistics", openEventData);
    }
}
