/*
 * Shows web pages in a browser created by the shared JxBrowser engine, inside a Swing BrowserView
 * with an optional navigation bar. Settings, callbacks and the load-failure listener are all set
 * in the constructor before the view is added. The JavaScript injection callback puts the
 * registered handlers on window as each frame is prepared. A single backup URL is tried when a
 * frame load fails.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.js.InjectJsCallback;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.welvitro.ready.ui.UIManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Browser component over a JxBrowser browser of the shared engine.
 */
public class JxBrowserComponent implements WebViewBasedBrowserComponent {
    private final JPanel panel = new JPanel(new BorderLayout());
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();
    private final Browser browser;
    /**
     * Volatile because navigate sets it on the caller's thread, while the load-failure listener
     * reads and clears it on whichever thread JxBrowser uses to deliver the event.
     */
    private volatile String backupUrl;

    public JxBrowserComponent(boolean withNavigationBar, boolean withContextMenu, boolean withDragDrop, PopupStrategy popupStrategy) {
        browser = UIManager.getOrCreateJxBrowserEngine().newBrowser();
        if (!withContextMenu) {
            browser.settings().disableContextMenu();
        }
        if (!withDragDrop) {
            browser.settings().disableDragAndDrop();
        }
        // Every popup is suppressed; with EXTERNAL_BROWSER its target URL is first opened in the
        // system browser on the Swing thread.
        browser.set(CreatePopupCallback.class, params -> {
            if (popupStrategy == PopupStrategy.EXTERNAL_BROWSER) {
                SwingUtilities.invokeLater(() -> UISupport.openURL(params.targetUrl()));
            }
            return CreatePopupCallback.Response.suppress();
        });
        // Runs for each frame before its scripts, so handlers added before navigate are already on
        // window when page code runs; handlers added later reach only later loads.
        browser.set(InjectJsCallback.class, params -> {
            JsObject window = params.frame().executeJavaScript("window");
            handlers.forEach(window::putProperty);
            return InjectJsCallback.Response.proceed();
        });
        Navigation navigation = browser.navigation();
        navigation.on(FrameLoadFailed.class, event -> {
            // The backup is taken and cleared before loading, so a failing backup does not trigger
            // another fallback.
            String url = backupUrl;
            backupUrl = null;
            if (url != null) {
                navigation.loadUrl(url);
            }
        });
        if (withNavigationBar) {
            panel.add(new NavigationBar(navigation::goBack, navigation::goForward, navigation::reload), BorderLayout.NORTH);
        }
        panel.add(BrowserView.newInstance(browser), BorderLayout.CENTER);
    }

    public Browser getBrowser() {
        return browser;
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public void navigate(String url, String backupUrl) {
        this.backupUrl = backupUrl;
        browser.navigation().loadUrl(url);
    }

    @Override
    public void addJavaScriptEventHandlerBeforeLoad(String name, Object handler) {
        handlers.put(name, handler);
    }

    @Override
    public void executeJavaScript(String script) {
        // Does nothing while there is no main frame.
        browser.mainFrame().ifPresent(frame -> frame.executeJavaScript(script));
    }

    @Override
    public void close(boolean dispose) {
        // Dispose closes the browser for good; otherwise it stays open on a blank page and can
        // navigate again.
        if (dispose) {
            handlers.clear();
            browser.close();
        } else {
            browser.navigation().loadUrl("about:blank");
        }
    }
}
