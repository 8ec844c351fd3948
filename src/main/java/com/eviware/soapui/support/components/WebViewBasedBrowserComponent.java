package com.eviware.soapui.support.components;

import java.awt.Component;

/**
 * An embedded browser shown inside a Swing container.
 */
public interface WebViewBasedBrowserComponent {

    /**
     * Sets how a page's request to open a new window is handled.
     */
    enum PopupStrategy {
        /** Pages cannot open popups. */
        DISABLED,
        /** A popup's address opens in the system browser. */
        EXTERNAL_BROWSER
    }

    /**
     * The Swing component (a JPanel) showing the page.
     */
    Component getComponent();

    /**
     * With no backup url, a failed load is not followed by a second attempt elsewhere.
     */
    default void navigate(String url) {
        navigate(url, null);
    }

    /**
     * Loads the url; if it fails to load, loads the backup url instead.
     */
    void navigate(String url, String backupUrl);

    /**
     * Binds the handler as the member {@code name} of the page's {@code window} for every page loaded
     * after this call, so the page's scripts can call its public methods.
     */
    void addJavaScriptEventHandlerBeforeLoad(String name, Object handler);

    /**
     * Runs the script in the page loaded at the time of the call.
     */
    void executeJavaScript(String script);

    /**
     * Stops the page; with {@code dispose} the browser is released and cannot be used again.
     */
    void close(boolean dispose);
}
