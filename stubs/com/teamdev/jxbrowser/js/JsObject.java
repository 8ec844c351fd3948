// Stand-in for JxBrowser: a JavaScript object of a page rendered by JavaFX WebView.
package com.teamdev.jxbrowser.js;

import javafx.application.Platform;
import netscape.javascript.JSObject;

public final class JsObject {
    private final JSObject object;

    public JsObject(JSObject object) {
        this.object = object;
    }

    public void putProperty(String name, Object value) {
        if (Platform.isFxApplicationThread()) {
            object.setMember(name, value);
        } else {
            Platform.runLater(() -> object.setMember(name, value));
        }
    }
}
