package com.welvitro.ready.ui;

import com.teamdev.jxbrowser.engine.Engine;

/**
 * Holds the JxBrowser engine that the browser components share; it is created with the first
 * JxBrowser component and closed on shutdown.
 */
public final class UIManager {
    private static Engine jxBrowserEngine;

    private UIManager() {
    }

    /**
     * The engine, or null while no JxBrowser component has been created.
     */
    public static synchronized Engine getJxBrowserEngine() {
        // Never creates an engine, so shutdown can check for one without starting it.
        return jxBrowserEngine;
    }

    /**
     * Synchronized so that concurrent first calls create only one engine.
     */
    public static synchronized Engine getOrCreateJxBrowserEngine() {
        if (jxBrowserEngine == null) {
            jxBrowserEngine = Engine.newInstance();
        }
        return jxBrowserEngine;
    }
}
