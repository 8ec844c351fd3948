package com.welvitro.ready.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Scales pixel sizes to the screen resolution, taking 96 dpi as one to one.
 */
public final class ScreenHelper {

    private static final double DEFAULT_DPI = 96.0;

    private ScreenHelper() {
    }

    public static int getScaledValue(int value) {
        if (GraphicsEnvironment.isHeadless()) {
            return value;
        }
        // Never scales down. For example, 144 dpi gives 1.5, so 10 becomes 15, while 72 dpi leaves
        // 10.
        double scale = Math.max(1.0, Toolkit.getDefaultToolkit().getScreenResolution() / DEFAULT_DPI);
        return (int) Math.round(value * scale);
    }
}
