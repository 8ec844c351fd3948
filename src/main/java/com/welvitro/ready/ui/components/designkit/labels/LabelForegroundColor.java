/*
 * Named text colors for design-kit labels, each taken from the shared styles. SBLabelFactory's
 * builder applies one only when it is set.
 */
package com.welvitro.ready.ui.components.designkit.labels;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

/**
 * Text colors of design-kit labels.
 */
public enum LabelForegroundColor {
    BODY_TEXT_NEUTRAL_1(GlobalStyles.Common.ENABLED_TEXT_COLOR);

    private final Color color;

    LabelForegroundColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
