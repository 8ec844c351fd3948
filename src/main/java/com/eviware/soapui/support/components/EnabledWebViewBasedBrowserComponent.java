/*
 * Shows web pages in a JavaFX WebView inside a Swing JFXPanel, with an optional navigation bar
 * above it. Every WebView access goes through Platform.runLater, so the view created in the
 * constructor's queued task exists before any navigate, script or close task queued later runs.
 * Script handlers are collected in a map and set as members of window each time a new document
 * appears. A single backup URL is loaded if the next load fails.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;
import netscape.javascript.JSObject;

/**
 * Browser component over a JavaFX WebView shown in a JFXPanel. All WebView work runs on the
 * JavaFX thread, in the order it was asked for.
 */
public class EnabledWebViewBasedBrowserComponent implements WebViewBasedBrowserComponent {
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JFXPanel fxPanel = new JFXPanel();
    /**
     * Written from any caller's thread and read on the JavaFX thread by the document listener.
     */
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();
    private WebView webView;
    /**
     * Read and written only inside JavaFX tasks and listeners; null means no fallback is pending.
     */
    private String backupUrl;

    public EnabledWebViewBasedBrowserComponent(boolean withNavigationBar, boolean withContextMenu, PopupStrategy popupStrategy) {
        if (withNavigationBar) {
            panel.add(new NavigationBar(() -> goInHistory(-1), () -> goInHistory(1),
                    () -> onFx(() -> webView.getEngine().reload())), BorderLayout.NORTH);
        }
        panel.add(fxPanel, BorderLayout.CENTER);
        onFx(() -> {
            webView = new WebView();
            webView.setContextMenuEnabled(withContextMenu);
            WebEngine engine = webView.getEngine();
            // Handlers are bound each time the document changes to a non-null one, so every newly
            // loaded page gets them; an empty map skips the window lookup.
            engine.documentProperty().addListener((obs, old, document) -> {
                if (document != null && !handlers.isEmpty()) {
                    JSObject window = (JSObject) engine.executeScript("window");
                    handlers.forEach(window::setMember);
                }
            });
            engine.getLoadWorker().stateProperty().addListener((obs, old, state) -> {
                // The backup URL is cleared before it is loaded, so if the backup page also fails
                // the listener finds null and stops. This allows at most one fallback per
                // navigate.
                if (state == Worker.State.FAILED && backupUrl != null) {
                    String url = backupUrl;
                    backupUrl = null;
                    engine.load(url);
                }
            });
            // With EXTERNAL_BROWSER the popup gets a hidden engine that hands its URL to the
            // system browser; otherwise the handler returns null and no popup is opened.
            engine.setCreatePopupHandler(features -> popupStrategy == PopupStrategy.EXTERNAL_BROWSER ? externalPopup() : null);
            fxPanel.setScene(new Scene(webView));
        });
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public void navigate(String url, String backupUrl) {
        onFx(() -> {
            this.backupUrl = backupUrl;
            webView.getEngine().load(url);
        });
    }

    @Override
    public void addJavaScriptEventHandlerBeforeLoad(String name, Object handler) {
        handlers.put(name, handler);
    }

    @Override
    public void executeJavaScript(String script) {
        onFx(() -> {
            try {
                webView.getEngine().executeScript(script);
            } catch (RuntimeException e) {
                Logging.logError(e, "JavaScript failed: " + script);
            }
        });
    }

    @Override
    public void close(boolean dispose) {
        // Only dispose drops the handlers and detaches the scene; a plain close just loads null
        // into the engine, so the component can navigate again.
        if (dispose) {
            handlers.clear();
        }
        onFx(() -> {
            webView.getEngine().load(null);
            if (dispose) {
                fxPanel.setScene(null);
            }
        });
    }

    private void goInHistory(int offset) {
        onFx(() -> {
            WebHistory history = webView.getEngine().getHistory();
            // The target index is checked against the history bounds first. For example, at index
            // 0 an offset of -1 gives -1 and nothing happens, and moving past the last entry is
            // ignored in the same way.
            int index = history.getCurrentIndex() + offset;
            if (index >= 0 && index < history.getEntries().size()) {
                history.go(offset);
            }
        });
    }

    private static WebEngine externalPopup() {
        WebEngine popup = new WebEngine();
        // The hidden engine is never shown. Once it gets a non-empty location, it opens that URL
        // in the system browser on the Swing thread and then unloads itself on the JavaFX thread.
        popup.locationProperty().addListener((obs, old, url) -> {
            if (url != null && !url.isEmpty()) {
                SwingUtilities.invokeLater(() -> UISupport.openURL(url));
                Platform.runLater(() -> popup.load(null));
            }
        });
        return popup;
    }

    /**
     * Always queues instead of running the task directly, even on the JavaFX thread, so tasks run
     * in the order they were asked for.
     */
    private static void onFx(Runnable task) {
        Platform.runLater(task);
    }
}
