/*
 * Clicks the proxy toggle button three times in a started test app. With no host it shows a dialog
 * and stays off; with a host and port it turns on and sets the JVM proxy properties; the third
 * click turns it off and removes http.proxyHost.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.settings.Settings;
import com.welvitro.ready.ui.TestApp;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static com.eviware.soapui.actions.ApplyProxyToolbarButton.*;
import static com.welvitro.ready.ui.actions.toolbar.ToolbarTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class ApplyProxyToolbarButtonTest {

    @Test
    void theProxyButtonSwitchesTheProxySettingAndShowsItsState() throws Exception {
        TestApp.start();
        Settings settings = SoapUIProCore.getInstance().getSettings();
        ApplyProxyToolbarButton proxy = find(mainToolbar(), ApplyProxyToolbarButton.class);
        settings.setString(PROXY_HOST, "");
        // Clears earlier dialog messages so the assertion below sees only the message from this
        // click.
        TestApp.DIALOGS.shown.clear();
        // invokeAndWait runs the click on the Swing event thread and waits, so the checks after it
        // see the finished state.
        SwingUtilities.invokeAndWait(proxy::doClick);
        assertEquals(List.of("No proxy host is set; set one in Preferences > Proxy."), TestApp.DIALOGS.shown);
        assertFalse(proxy.isSelected() || settings.getBoolean(ENABLE_PROXY));
        settings.setString(PROXY_HOST, "localhost");
        settings.setString(PROXY_PORT, "3128");
        SwingUtilities.invokeAndWait(proxy::doClick);
        assertTrue(proxy.isSelected() && settings.getBoolean(ENABLE_PROXY));
        assertEquals("localhost:3128", System.getProperty("https.proxyHost") + ":" + System.getProperty("https.proxyPort"));
        SwingUtilities.invokeAndWait(proxy::doClick);
        assertFalse(proxy.isSelected() || settings.getBoolean(ENABLE_PROXY) || System.getProperties().containsKey("http.proxyHost"));
        settings.setString(PROXY_HOST, "");
    }
}
