// Stand-in for JxBrowser: the Swing view of a browser, a JFXPanel showing its JavaFX WebView.
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

public final class BrowserView extends JFXPanel {
    private BrowserView() {
    }

    public static BrowserView newInstance(Browser browser) {
        BrowserView view = new BrowserView();
        Platform.runLater(() -> view.setScene(new Scene(browser.view())));
        return view;
    }
}
