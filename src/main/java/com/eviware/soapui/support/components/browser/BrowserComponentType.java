package com.eviware.soapui.support.components.browser;

/**
 * The requested type may be replaced by a fallback when the component is created.
 */
public enum BrowserComponentType {
    /** The JavaFX WebView browser. */
    WEB_VIEW_BROWSER,
    /** The JxBrowser browser. */
    JXBROWSER,
    /** No browser: a panel telling that the browser is disabled. */
    DISABLED_WEB_VIEW_BROWSER
}
