/*
 * The single enum constant holds one shared icon cache, filled the first time each path is asked
 * for.
 */
package com.eviware.soapui.support.icons;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Loads icons by resource path (or file path) and caches them; a missing or unreadable image is a blank 16x16 icon.
 */
public enum ImageLoaderSingleton {
    INSTANCE;

    private static final int BLANK_SIZE = 16;

    private final Map<String, ImageIcon> icons = new ConcurrentHashMap<>();

    public ImageIcon load(ImagePath imagePath) {
        return load(imagePath.getPath());
    }

    public ImageIcon load(String path) {
        // The result is cached even when it is the blank icon, so an image that appears later
        // under the same path is not picked up. A null path fails in the map.
        return icons.computeIfAbsent(path, this::read);
    }

    private ImageIcon read(String path) {
        ImageIcon icon = null;
        // Paths ending in .svg are not read here and always get the blank icon.
        if (!path.endsWith(".svg")) {
            URL url = ImageLoaderSingleton.class.getResource(path);
            if (url != null) {
                icon = new ImageIcon(url);
            } else if (new File(path).isFile()) {
                icon = new ImageIcon(path);
            }
        }
        // An image that fails to decode reports no positive width, so it also gets the transparent
        // blank icon.
        return icon != null && icon.getIconWidth() > 0 ? icon
                : new ImageIcon(new BufferedImage(BLANK_SIZE, BLANK_SIZE, BufferedImage.TYPE_INT_ARGB));
    }
}
