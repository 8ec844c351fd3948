/*
 * Colors that do not depend on the theme; TRANSPARENT_COLOR has zero alpha, so anything painted
 * with it leaves the background showing through.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Colors shared by the design-kit components.
 */
public final class GlobalColors {

    public static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
    public static final Color PRIMARY_COLOR = new Color(0x1B74E4);
    public static final Color PRIMARY_TEXT_COLOR = Color.WHITE;
    public static final Color WHITE_COLOR = Color.WHITE;

    private GlobalColors() {
    }
}
