/*
 * Turns a long menu into a scrolling one by rebuilding its popup each time it opens and putting it
 * back when it closes. On opening it takes a snapshot of the items and shows a window of them
 * between arrow items; a timer for each arrow moves the window while the arrow is armed; on hiding
 * or cancel the original items are restored and the snapshot dropped. The snapshot and window
 * start are shared between the listener, the timers and refresh.
 */
package com.eviware.soapui.support.swing;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;

/**
 * Makes a long menu scroll: while it is open it shows at most scrollCount of its items between an up and a down
 * arrow item, which scroll by one item every interval milliseconds while the mouse rests on them. The first
 * topFixedCount and last bottomFixedCount items always stay shown.
 */
public class MenuScroller {
    private final JPopupMenu popup;
    private final int scrollCount;
    private final int topFixedCount;
    private final int bottomFixedCount;
    private final JMenuItem upItem = new JMenuItem("\u25b2");
    private final JMenuItem downItem = new JMenuItem("\u25bc");
    /**
     * The item snapshot taken on opening; null while the menu is closed.
     */
    private Component[] items;
    /**
     * Index in the snapshot of the first scrolled item shown.
     */
    private int firstIndex;

    private MenuScroller(JPopupMenu popup, int scrollCount, int interval, int topFixedCount, int bottomFixedCount) {
        this.popup = popup;
        this.scrollCount = scrollCount;
        this.topFixedCount = topFixedCount;
        this.bottomFixedCount = bottomFixedCount;
        scrollOnHover(upItem, interval, -1);
        scrollOnHover(downItem, interval, 1);
        popup.addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                items = popup.getComponents();
                // Each opening starts the window just after the fixed top items.
                firstIndex = topFixedCount;
                refresh();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                restore();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                restore();
            }
        });
    }

    public static MenuScroller setScrollerFor(JMenu menu, int scrollCount, int interval, int topFixedCount, int bottomFixedCount) {
        return new MenuScroller(menu.getPopupMenu(), scrollCount, interval, topFixedCount, bottomFixedCount);
    }

    private void scrollOnHover(JMenuItem item, int interval, int step) {
        // Ticks after the menu has closed find no snapshot and do nothing.
        Timer timer = new Timer(interval, e -> {
            if (items == null) {
                return;
            }
            // The highest allowed window start. With 20 items, 2 fixed at the top, 1 at the bottom
            // and a window of 10, this is 9, so the start stays between 2 and 9.
            int last = items.length - bottomFixedCount - scrollCount;
            firstIndex = Math.max(topFixedCount, Math.min(last, firstIndex + step));
            refresh();
        });
        // Arming happens while the mouse is over the item: that starts repeated scrolling, and
        // leaving it stops the timer.
        item.getModel().addChangeListener(e -> {
            if (item.isArmed() && !timer.isRunning()) {
                timer.start();
            } else if (!item.isArmed()) {
                timer.stop();
            }
        });
    }

    private void refresh() {
        int scrollEnd = items.length - bottomFixedCount;
        // When the scrollable items fit in the window the menu is left as it is, with no arrows.
        if (scrollEnd - topFixedCount <= scrollCount) {
            return;
        }
        popup.removeAll();
        for (int i = 0; i < topFixedCount; i++) {
            popup.add(items[i]);
        }
        popup.add(upItem);
        for (int i = firstIndex; i < firstIndex + scrollCount; i++) {
            popup.add(items[i]);
        }
        popup.add(downItem);
        for (int i = scrollEnd; i < items.length; i++) {
            popup.add(items[i]);
        }
        upItem.setEnabled(firstIndex > topFixedCount);
        // Down is enabled while items remain past the window; with the example above, until the
        // start reaches 9.
        downItem.setEnabled(firstIndex + scrollCount < scrollEnd);
        popup.revalidate();
        // pack resizes the popup to its new content only once it is on screen.
        if (popup.isVisible()) {
            popup.pack();
        }
        popup.repaint();
    }

    private void restore() {
        // The arrow's presence shows the popup was rebuilt; otherwise it still holds its own items
        // and is left alone.
        if (items != null && popup.getComponentIndex(upItem) >= 0) {
            popup.removeAll();
            for (Component item : items) {
                popup.add(item);
            }
        }
        items = null;
    }
}
