package com.welvitro.soapui.ui.components.tabbedpane;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs scroll in one row.
 */
public class TabbedPane extends JTabbedPane {

    public TabbedPane() {
        // Tabs that don't fit scroll instead of wrapping into more rows.
        super(TOP, SCROLL_TAB_LAYOUT);
    }
}
