package com.eviware.soapui.support.components;

import com.welvitro.ready.core.Logging;

import java.awt.Desktop;
import java.net.URI;

/**
 * Helpers shared by the embedded browser components.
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
            Class.forName(JAVAFX_WEB_VIEW_CLASS, false, BrowserUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    static void openInExternalBrowser(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            Logging.logError(e, "Cannot open " + url + " in the system browser");
        }
    }
}
