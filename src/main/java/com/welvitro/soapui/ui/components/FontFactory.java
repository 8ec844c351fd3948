/*
 * Derives each weight from the look and feel's label font, read on every call, so the size and
 * family follow the theme.
 */
package com.welvitro.soapui.ui.components;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Weights of the default label font.
 */
public final class FontFactory {

    private FontFactory() {
    }

    public static Font createRegular() {
        return baseFont().deriveFont(Font.PLAIN);
    }

    public static Font createSemibold() {
        // Semibold has no style constant, so it is set as a weight text attribute.
        return baseFont().deriveFont(Map.of(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD));
    }

    public static Font createBold() {
        return baseFont().deriveFont(Font.BOLD);
    }

    private static Font baseFont() {
        return UIManager.getFont("Label.font");
    }
}
