package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.UISupport;

import com.welvitro.ready.ui.toolbar.ToolbarItem;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Toolbar toggle that turns the proxy of the preferences on or off. The proxy is applied through
 * the standard http(s).proxyHost/proxyPort system properties.
 */
public class ApplyProxyToolbarButton extends JToggleButton implements ToolbarItem {
    public static final String ENABLE_PROXY = "ProxySettings@enableProxy";
    public static final String PROXY_HOST = "ProxySettings@host";
    public static final String PROXY_PORT = "ProxySettings@port";

    public ApplyProxyToolbarButton() {
        // Starts in the state stored in the settings.
        super("Proxy", SoapUIProCore.getInstance().getSettings().getBoolean(ENABLE_PROXY));
        setToolTipText("Turns the proxy of the preferences on or off");
        addActionListener(e -> {
            Settings settings = SoapUIProCore.getInstance().getSettings();
            // Turning the proxy on with no host is refused: the toggle is reset and false is
            // stored.
            if (isSelected() && settings.getString(PROXY_HOST, "").isBlank()) {
                UISupport.showInfoMessage("No proxy host is set; set one in Preferences > Proxy.");
                setSelected(false);
            }
            settings.setBoolean(ENABLE_PROXY, isSelected());
            // Applied at once, so requests use the new state without a restart.
            applyProxy(settings);
        });
    }

    /**
     * Shows the setting as it is now (Preferences may have changed it) each time the toolbar is built.
     */
    @Override
    public JComponent getComponent() {
        // Resynced here because Preferences writes the same setting.
        setSelected(SoapUIProCore.getInstance().getSettings().getBoolean(ENABLE_PROXY));
        return this;
    }

    @Override
    public int getToolbarIndex() {
        return 5;
    }

    @Override
    public boolean needsMargin() {
        return false;
    }

    /**
     * Sets the proxy system properties from the settings, or clears them when the proxy is off.
     */
    public static void applyProxy(Settings settings) {
        String host = settings.getString(PROXY_HOST, "");
        // The proxy counts as on only when enabled and a host is set.
        boolean enabled = settings.getBoolean(ENABLE_PROXY) && !host.isBlank();
        for (String protocol : new String[]{"http", "https"}) {
            if (enabled) {
                System.setProperty(protocol + ".proxyHost", host);
                // The port is used as stored, unchecked; an unset port gives "8080".
                System.setProperty(protocol + ".proxyPort", settings.getString(PROXY_PORT, "8080"));
            } else {
                // Clearing also removes proxy properties given on the command line.
                System.clearProperty(protocol + ".proxyHost");
                System.clearProperty(protocol + ".proxyPort");
            }
        }
    }
}
