package com.welvitro.ready.core;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Locations of the application's own files.
 */
public class ReadyApiPaths {

    private ReadyApiPaths() {
    }

    /**
     * The folder under the user's home that holds settings and workspace files.
     */
    public static Path readyApiHomeDir() {
        // Only builds the path; the folder is not created here and may not exist.
        return Paths.get(System.getProperty("user.home"), ".readyapi");
    }

    /**
     * The folder of the settings and default workspace files.
     */
    public static Path userSettingsDir() {
        return readyApiHomeDir();
    }
}
