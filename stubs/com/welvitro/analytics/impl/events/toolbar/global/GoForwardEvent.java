// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.impl.events.toolbar.global;

import com.welvitro.analytics.AnalyticsEvent;

public class GoForwardEvent extends AnalyticsEvent {
    public GoForwardEvent() {
        super("GoForward");
    }
}
