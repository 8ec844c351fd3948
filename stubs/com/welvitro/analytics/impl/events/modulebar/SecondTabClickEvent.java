// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.impl.events.modulebar;

import com.welvitro.analytics.AnalyticsEvent;

public class SecondTabClickEvent extends AnalyticsEvent {
    public SecondTabClickEvent() {
        super("SecondTabClick");
    }
}
