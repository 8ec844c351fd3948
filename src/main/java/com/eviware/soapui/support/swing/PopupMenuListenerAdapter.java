package com.eviware.soapui.support.swing;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu listener whose methods do nothing; subclasses override the ones they need.
 */
public abstract class PopupMenuListenerAdapter implements PopupMenuListener {

    /**
     * Empty bodies let subclasses override only the events they need, as MenuScroller does.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
