/*
 * Loads per-user window settings from one properties file when constructed and keeps them in
 * memory; setters change only memory until save writes the whole set back. Whether this is the
 * first run is decided once, from the file's presence at construction, and saving does not change
 * it.
 */
package com.eviware.soapui.support.preferences;

import com.welvitro.ready.core.ReadyApiPaths;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Per-user UI state (window bounds and state) kept in &lt;user.home&gt;/.readyapi/user-preferences.properties.
 * A missing file means the application runs for the first time.
 */
public class UserPreferences {
    private static final String EXTENDED_STATE = "soapui.extendedState";

    private final Path file = ReadyApiPaths.readyApiHomeDir().resolve("user-preferences.properties");
    private final Properties properties = new Properties();
    private final boolean firstRun;

    public UserPreferences() {
        firstRun = !Files.exists(file);
        if (!firstRun) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                // A file that exists but cannot be read stops construction instead of being
                // treated as a first run.
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    public boolean isFirstReadyApiRun() {
        return firstRun;
    }

    public int getSoapUIExtendedState() {
        // Defaults to Frame.NORMAL when nothing was saved.
        return Integer.parseInt(properties.getProperty(EXTENDED_STATE, String.valueOf(Frame.NORMAL)));
    }

    public void setSoapUIExtendedState(int state) {
        properties.setProperty(EXTENDED_STATE, String.valueOf(state));
    }

    /**
     * @return the saved bounds of the window with this name, or null
     */
    public Rectangle getWindowBounds(String name) {
        String value = properties.getProperty(name + ".bounds");
        if (value == null) {
            return null;
        }
        // Expects x,y,width,height: "10,20,800,600" gives a 800 by 600 rectangle at (10, 20).
        // Fewer than four parts or a non-number throws.
        String[] parts = value.split(",");
        return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3]));
    }

    public void setWindowBounds(String name, Rectangle bounds) {
        // Stored under the name plus ".bounds", e.g. "main.bounds", in the format read above.
        properties.setProperty(name + ".bounds", bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
    }

    public void save() throws IOException {
        // Creates the settings directory if needed; the file is then overwritten with every
        // property held.
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file)) {
            properties.store(out, "User preferences");
        }
    }
}
