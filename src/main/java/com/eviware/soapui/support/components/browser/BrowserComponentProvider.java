/*
 * Creates browser components, either from full creation options or from a component type alone.
 */
package com.eviware.soapui.support.components.browser;

import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;

public interface BrowserComponentProvider {

    WebViewBasedBrowserComponent create(BrowserCreateData browserCreateData);

    WebViewBasedBrowserComponent create(BrowserComponentType type);
}
