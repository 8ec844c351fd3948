// Stand-in for JxBrowser: the engine hands out browsers that render through JavaFX WebView.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
    private final List<Browser> browsers = new ArrayList<>();
    private boolean closed;

    private Engine() {
    }

    public static Engine newInstance() {
        return new Engine();
    }

    public synchronized Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("Engine is closed");
        }
        Browser browser = new Browser();
        browsers.add(browser);
        return browser;
    }

    /**
     * Unlike JxBrowser, no Chromium process stops here; only its browsers close.
     */
    public synchronized void close() {
        closed = true;
        browsers.forEach(Browser::close);
        browsers.clear();
    }
}
