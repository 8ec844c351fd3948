/*
 * Picks which embedded browser component to build from a requested type and the environment.
 * create(BrowserCreateData) returns a disabled placeholder when that type is requested or the
 * environment disables browsers. It tries JxBrowser when that type is requested and usable, and
 * otherwise builds the WebView-based browser. create(BrowserComponentType) wraps a bare type in
 * default creation data, and getInstance lazily creates the shared instance.
 */
package com.eviware.soapui.support.components.browser;

import com.eviware.soapui.support.components.BrowserUtils;
import com.eviware.soapui.support.components.DisabledWebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.EnabledWebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.JxBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

public class BrowserComponentProviderImpl implements BrowserComponentProvider {
    private static final String ERROR_CREATE_JXBROWSER = "JxBrowser cannot be initialized. The default Java browser will be used instead.";

    private static BrowserComponentProviderImpl instance = null;

    private BrowserComponentProviderImpl() {
    }

    public static BrowserComponentProviderImpl getInstance() {
        if (instance == null) {
            instance = new BrowserComponentProviderImpl();
        }
        return instance;
    }

    @Override
    public WebViewBasedBrowserComponent create(BrowserCreateData browserCreateData) {
        BrowserComponentType type = browserCreateData.getType();

        // This check comes first, so a disabled environment overrides a JxBrowser request.
        if (type == BrowserComponentType.DISABLED_WEB_VIEW_BROWSER || ApplicationEnvironment.isBrowserDisabled()) {
            return new DisabledWebViewBasedBrowserComponent();
        }

        if (type == BrowserComponentType.JXBROWSER && BrowserUtils.canUseJxBrowser()) {
            try {
                return new JxBrowserComponent(browserCreateData.withNavigationBar(), browserCreateData.withContextMenu(),
                        browserCreateData.withDragDrop(), browserCreateData.getPopupStrategy());
            } catch (Exception e) {
                Logging.logError(e, ERROR_CREATE_JXBROWSER);
                // The recursive call returns at the disabled check above. Without this flag, a
                // JxBrowser failure falls through to the WebView browser.
                if (browserCreateData.isInitDisabledBrowser()) {
                    return create(BrowserComponentType.DISABLED_WEB_VIEW_BROWSER);
                }
            }
        }

        // Reached for other types, when JxBrowser can't be used, or after a failure that isn't
        // routed to the disabled browser; drag-and-drop is not passed here.
        return new EnabledWebViewBasedBrowserComponent(browserCreateData.withNavigationBar(),
                browserCreateData.withContextMenu(), browserCreateData.getPopupStrategy());

    }

    @Override
    public WebViewBasedBrowserComponent create(BrowserComponentType type) {

        return create(new BrowserCreateData.Builder(type).build());
    }


}
