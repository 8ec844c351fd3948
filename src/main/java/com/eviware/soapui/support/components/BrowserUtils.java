package com.eviware.soapui.support.components;

/**
 * Tells whether the JxBrowser component can be used.
 */
public final class BrowserUtils {
    private static final String JAVAFX_WEB_VIEW_CLASS = "javafx.scene.web.WebView";

    private BrowserUtils() {
    }

    /**
     * JxBrowser renders through JavaFX here, so it can be used when the JavaFX web classes are present.
     */
    public static boolean canUseJxBrowser() {
        try {
            // false loads the class without initializing it, only to test that it is present.
            Class.forName(JAVAFX_WEB_VIEW_CLASS, false, BrowserUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
