// Stand-in for JxBrowser: a browser that renders through a JavaFX WebView.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.internal.Fx;
import com.teamdev.jxbrowser.js.InjectJsCallback;
import com.teamdev.jxbrowser.navigation.Navigation;

import java.util.Optional;

import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public final class Browser {
    private final WebView view;
    private final Frame mainFrame;
    private final Navigation navigation;
    private final BrowserSettings settings;
    private volatile InjectJsCallback injectJsCallback;
    private volatile CreatePopupCallback createPopupCallback;
    private volatile boolean closed;

    public Browser() {
        view = Fx.call(WebView::new);
        WebEngine engine = view.getEngine();
        mainFrame = new Frame(engine);
        navigation = new Navigation(engine);
        settings = new BrowserSettings(view);
        Fx.run(() -> {
            engine.documentProperty().addListener((obs, old, document) -> {
                InjectJsCallback callback = injectJsCallback;
                if (document != null && callback != null) {
                    callback.on(() -> mainFrame);
                }
            });
            // Unlike JxBrowser, where the callback's Response decides whether a popup opens, this
            // stub ignores the Response: it reports the popup's first URL and then unloads it.
            // With no callback it returns null, so no popup opens.
            engine.setCreatePopupHandler(features -> {
                CreatePopupCallback callback = createPopupCallback;
                if (callback == null) {
                    return null;
                }
                WebEngine popup = new WebEngine();
                popup.locationProperty().addListener((obs, old, url) -> {
                    if (url != null && !url.isEmpty()) {
                        callback.on(() -> url);
                        popup.load(null);
                    }
                });
                return popup;
            });
        });
    }

    /**
     * The WebView showing this browser (used by the stand-in's BrowserView).
     */
    public WebView view() {
        return view;
    }

    public Navigation navigation() {
        return navigation;
    }

    public Optional<Frame> mainFrame() {
        return closed ? Optional.empty() : Optional.of(mainFrame);
    }

    public BrowserSettings settings() {
        return settings;
    }

    public void set(Class<InjectJsCallback> type, InjectJsCallback callback) {
        injectJsCallback = callback;
    }

    public void set(Class<CreatePopupCallback> type, CreatePopupCallback callback) {
        createPopupCallback = callback;
    }

    public void close() {
        closed = true;
        injectJsCallback = null;
        Fx.run(() -> view.getEngine().load(null));
    }
}
