package com.welvitro.soapui.ui.components.border;

import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders of the main window's panels.
 */
public final class ReadyApiBorderFactory {

    private ReadyApiBorderFactory() {
    }

    /**
     * A rounded line of the given color and thickness around the given padding.
     */
    public static Border createRoundedBorder(Insets insets, Color color, int thickness, int arcRadius) {
        // The line is outside and the padding inside. For example, thickness 1 and padding 4 give
        // an inset of 5 on that side.
        return BorderFactory.createCompoundBorder(new RoundedCornerBorder(color, arcRadius, thickness),
                BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
    }
}
