package com.eviware.soapui.support;

import com.eviware.soapui.support.preferences.UserPreferences;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.function.Supplier;

/**
 * Bounds of a window, saved by name in the user preferences; the main frame's name is "readyApiMainFrame".
 */
public class SizeSupport {
    public static final String MAIN_FRAME = "readyApiMainFrame";

    private final Window window;
    private final String name;
    private final boolean fitToScreen;
    private final Supplier<Dimension> defaultSize;

    /**
     * @param fitToScreen   whether the bounds are cut to the screen they are on
     * @param defaultSize   size used when no bounds are saved; when it gives null, 80% of the screen is used
     */
    public SizeSupport(Window window, String name, boolean fitToScreen, Supplier<Dimension> defaultSize) {
        this.window = window;
        this.name = name;
        this.fitToScreen = fitToScreen;
        this.defaultSize = defaultSize;
    }

    /**
     * The saved bounds, or the default size centred on the screen.
     */
    public Rectangle getWindowBounds() {
        Rectangle bounds = new UserPreferences().getWindowBounds(name);
        // Without saved bounds, the window's own screen is used. Otherwise the screen holding most
        // of the saved bounds is used, or the default screen when there is no window.
        GraphicsConfiguration configuration = bounds == null && window != null ? window.getGraphicsConfiguration()
                : getGraphicConfiguration(bounds);
        Rectangle screen = configuration.getBounds();
        if (bounds == null) {
            Dimension size = defaultSize.get();
            if (size == null) {
                // Example: a 1920x1080 screen gives 1536x864.
                size = new Dimension(screen.width * 4 / 5, screen.height * 4 / 5);
            }
            // Centres the size on the screen. For 1536 on a 1920-wide screen, x is screen.x + 192.
            bounds = new Rectangle(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2,
                    size.width, size.height);
        }
        Rectangle fitted = bounds.intersection(screen);
        // Bounds lying wholly off this screen give an empty intersection and are kept unchanged.
        return fitToScreen && !fitted.isEmpty() ? fitted : bounds;
    }

    public static Rectangle getMainFrameBounds() {
        // With no window, the screen comes from the saved bounds. The default size is 80% of that
        // screen.
        return new SizeSupport(null, MAIN_FRAME, true, () -> null).getWindowBounds();
    }

    /**
     * The screen showing the largest part of the bounds, or the default screen.
     */
    public static GraphicsConfiguration getGraphicConfiguration(Rectangle bounds) {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration best = environment.getDefaultScreenDevice().getDefaultConfiguration();
        int bestArea = 0;
        if (bounds != null) {
            for (GraphicsDevice device : environment.getScreenDevices()) {
                GraphicsConfiguration configuration = device.getDefaultConfiguration();
                Rectangle common = configuration.getBounds().intersection(bounds);
                // Rectangles that do not overlap intersect with a negative width or height, hence
                // the isEmpty check.
                int area = common.isEmpty() ? 0 : common.width * common.height;
                // The comparison is strict, so the default screen is kept when no screen overlaps,
                // and the earlier screen wins ties.
                if (area > bestArea) {
                    best = configuration;
                    bestArea = area;
                }
            }
        }
        return best;
    }
}
