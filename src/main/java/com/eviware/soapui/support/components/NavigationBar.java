/*
 * A toolbar that cannot be dragged off and holds back, forward and reload buttons; each click runs
 * the matching Runnable passed in, so the caller decides what each button does.
 */
package com.eviware.soapui.support.components;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Back, forward and reload buttons above an embedded browser.
 */
class NavigationBar extends JXToolBar {

    NavigationBar(Runnable back, Runnable forward, Runnable reload) {
        setFloatable(false);
        add(button("<", "Back", e -> back.run()));
        add(button(">", "Forward", e -> forward.run()));
        add(button("\u21bb", "Reload", e -> reload.run()));
        addGlue();
    }

    /**
     * Builds one toolbar button with a short symbol as its text and the full action name as its
     * tooltip.
     */
    private static JButton button(String text, String tooltip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.addActionListener(listener);
        return button;
    }
}
