package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Stands in for the browser when the embedded browser is disabled: it loads no page and tells the
 * user which page would have been shown.
 */
public class DisabledWebViewBasedBrowserComponent implements WebViewBasedBrowserComponent {
    private static final String DISABLED_MESSAGE = "The embedded browser is disabled.";

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel label = new JLabel(DISABLED_MESSAGE, SwingConstants.CENTER);

    public DisabledWebViewBasedBrowserComponent() {
        panel.add(label, BorderLayout.CENTER);
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public void navigate(String url, String backupUrl) {
        // Shows the requested url. The backup url is ignored because nothing is ever loaded.
        label.setText(DISABLED_MESSAGE + " Page: " + url);
    }

    @Override
    public void addJavaScriptEventHandlerBeforeLoad(String name, Object handler) {
        // no page is ever loaded, so there is nothing to bind to
    }

    @Override
    public void executeJavaScript(String script) {
        // no page is ever loaded, so there is nothing to run the script in
    }

    @Override
    public void close(boolean dispose) {
        // Resets the label to the bare message; dispose changes nothing since there is nothing to
        // release.
        label.setText(DISABLED_MESSAGE);
    }
}
