/*
 * Adds layout helpers to JToolBar: glue that takes up spare width, a fixed 4-pixel square spacer,
 * and a vertical separator.
 */
package com.eviware.soapui.support.components;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Tool bar with helpers for glue, gaps and separators.
 */
public class JXToolBar extends JToolBar {
    private static final int RELATED_GAP = 4;

    public void addGlue() {
        add(Box.createHorizontalGlue());
    }

    public void addRelatedGap() {
        add(Box.createRigidArea(new Dimension(RELATED_GAP, RELATED_GAP)));
    }

    public void addVerticalSeparator() {
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        // Capping the width at the preferred width while allowing any height keeps the separator a
        // thin line instead of letting it stretch across the bar's free space.
        separator.setMaximumSize(new Dimension(separator.getPreferredSize().width, Integer.MAX_VALUE));
        add(separator);
    }
}
