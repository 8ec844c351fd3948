// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.impl.events.mainmenu.file;

import com.welvitro.analytics.AnalyticsEvent;

public class NewEmptyProjectEvent extends AnalyticsEvent {
    public NewEmptyProjectEvent() {
        super("NewEmptyProject");
    }
}
