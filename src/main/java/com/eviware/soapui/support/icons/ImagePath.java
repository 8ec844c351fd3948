/*
 * Wraps an icon path and acts as an Icon by asking the shared loader for the real image on every
 * paint and size request. The first such request loads and caches the image; after that each call
 * is a cache lookup.
 */
package com.eviware.soapui.support.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Path of an icon resource; usable directly as an icon, which paints the image loaded from the path.
 */
public final class ImagePath implements Icon {
    private final String path;

    private ImagePath(String path) {
        this.path = path;
    }

    /**
     * Both factory methods simply wrap the path unchanged.
     */
    public static ImagePath themed(String path) {
        return new ImagePath(path);
    }

    public static ImagePath themedForScreenMenuBar(String path) {
        return new ImagePath(path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        ImageLoaderSingleton.INSTANCE.load(this).paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        // A missing image still reports 16, the size of the blank icon.
        return ImageLoaderSingleton.INSTANCE.load(this).getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return ImageLoaderSingleton.INSTANCE.load(this).getIconHeight();
    }

    @Override
    public String toString() {
        return path;
    }
}
