// Stand-in for JxBrowser: settings of one browser, applied to its JavaFX WebView.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.internal.Fx;

import javafx.event.Event;
import javafx.scene.input.DragEvent;
import javafx.scene.web.WebView;

public final class BrowserSettings {
    private final WebView view;

    BrowserSettings(WebView view) {
        this.view = view;
    }

    public void disableDragAndDrop() {
        Fx.run(() -> view.addEventFilter(DragEvent.ANY, Event::consume));
    }

    public void disableContextMenu() {
        Fx.run(() -> view.setContextMenuEnabled(false));
    }
}
