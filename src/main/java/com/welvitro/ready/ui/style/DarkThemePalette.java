/*
 * Fixed colors that GlobalStyles uses instead of its light values when the theme is not light; the
 * private constructor keeps the class from being instantiated.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Colors of the dark theme.
 */
public final class DarkThemePalette {

    public static final Color EXTERNAL_LINK = new Color(0x589DF6);
    public static final Color TEXT = new Color(0xDDDDDD);
    public static final Color BACKGROUND = new Color(0x2B2B2B);
    public static final Color BORDER = new Color(0x4A4A4A);
    public static final Color HOVER = new Color(0x3C3F41);

    private DarkThemePalette() {
    }
}
