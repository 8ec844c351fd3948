package com.eviware.soapui.support.components;

import com.eviware.soapui.support.components.browser.BrowserComponentProviderImpl;
import com.eviware.soapui.support.components.browser.BrowserComponentType;
import com.eviware.soapui.support.components.browser.BrowserCreateData;

/**
 * Creates browser components through the browser component provider.
 */
public final class WebViewBasedBrowserComponentFactory {
    /**
     * Holds only static factory methods, so it is never instantiated.
     */
    private WebViewBasedBrowserComponentFactory() {
    }

    /**
     * A JxBrowser component (the provider falls back to the WebView browser when JxBrowser cannot be
     * used, and to the disabled one when the browser is disabled).
     */
    public static WebViewBasedBrowserComponent createBrowserComponent(boolean withNavigationBar, boolean withContextMenu,
                                                                      boolean withDragDrop, WebViewBasedBrowserComponent.PopupStrategy popupStrategy) {
        // The initDisabledBrowser option keeps its default of false. So, as described on
        // BrowserCreateData, a JxBrowser that fails to start gives the WebView browser rather than
        // the disabled one.
        return BrowserComponentProviderImpl.getInstance().create(new BrowserCreateData.Builder(BrowserComponentType.JXBROWSER)
                .withNavigationBar(withNavigationBar)
                .withContextMenu(withContextMenu)
                .withDragDrop(withDragDrop)
                .withPopupStrategy(popupStrategy)
                .build());
    }

    /**
     * A JavaFX WebView component (or the disabled one when the browser is disabled).
     */
    public static WebViewBasedBrowserComponent createBrowserComponent(boolean withNavigationBar, boolean withContextMenu,
                                                                      WebViewBasedBrowserComponent.PopupStrategy popupStrategy) {
        // This overload has no drag-and-drop option, so the builder default leaves it off for the
        // WebView browser.
        return BrowserComponentProviderImpl.getInstance().create(new BrowserCreateData.Builder(BrowserComponentType.WEB_VIEW_BROWSER)
                .withNavigationBar(withNavigationBar)
                .withContextMenu(withContextMenu)
                .withPopupStrategy(popupStrategy)
                .build());
    }
}
