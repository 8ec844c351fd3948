// Stand-in for JxBrowser: navigation of one browser, done by its JavaFX WebEngine.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.internal.Fx;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;

import java.util.function.Consumer;

import javafx.concurrent.Worker;

import javafx.scene.web.WebEngine;

public final class Navigation {
    private final WebEngine engine;

    public Navigation(WebEngine engine) {
        this.engine = engine;
    }

    public void loadUrl(String url) {
        Fx.run(() -> engine.load(url));
    }

    /**
     * Unlike JxBrowser, which returns a Subscription to remove the observer, this returns nothing
     * and the event carries no details.
     */
    public void on(Class<FrameLoadFailed> type, Consumer<FrameLoadFailed> observer) {
        Fx.run(() -> engine.getLoadWorker().stateProperty().addListener((obs, old, state) -> {
            if (state == Worker.State.FAILED) {
                observer.accept(new FrameLoadFailed());
            }
        }));
    }

    public void goBack() {
        Fx.run(() -> {
            if (engine.getHistory().getCurrentIndex() > 0) {
                engine.getHistory().go(-1);
            }
        });
    }

    public void goForward() {
        Fx.run(() -> {
            if (engine.getHistory().getCurrentIndex() < engine.getHistory().getEntries().size() - 1) {
                engine.getHistory().go(1);
            }
        });
    }

    public void reload() {
        Fx.run(engine::reload);
    }
}
