package com.welvitro.soapui.ui.components.panels;

import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panels of the main window.
 */
public final class PanelFactory {

    private PanelFactory() {
    }

    /**
     * A panel with a line of the given width in the default border color on every side.
     */
    public static JPanel createPanelWithBorders(int width) {
        JPanel panel = new JPanel();
        // The color is read when the panel is made; the width is in pixels on each side.
        panel.setBorder(BorderFactory.createMatteBorder(width, width, width, width, GlobalStyles.defaultBorderColor()));
        return panel;
    }
}
