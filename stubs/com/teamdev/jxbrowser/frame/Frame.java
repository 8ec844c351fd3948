// Stand-in for JxBrowser: the main frame of a page rendered by a JavaFX WebEngine.
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.internal.Fx;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.Optional;

import javafx.scene.web.WebEngine;
import netscape.javascript.JSObject;

public final class Frame {
    private final WebEngine engine;

    public Frame(WebEngine engine) {
        this.engine = engine;
    }

    public Optional<Document> document() {
        return Fx.call(() -> Optional.ofNullable(engine.getDocument()).map(Document::new));
    }

    /**
     * Runs the script and waits for its result; JavaScript objects come back as {@link JsObject}.
     */
    @SuppressWarnings("unchecked")
    public <T> T executeJavaScript(String javaScript) {
        return (T) Fx.call(() -> {
            Object result = engine.executeScript(javaScript);
            return result instanceof JSObject ? new JsObject((JSObject) result) : result;
        });
    }
}
