// Stand-in for JxBrowser: runs the stand-in's work on the JavaFX thread that renders its pages.
package com.teamdev.jxbrowser.internal;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

public final class Fx {
    private Fx() {
    }

    public static <T> T call(Callable<T> task) {
        try {
            if (Platform.isFxApplicationThread()) {
                return task.call();
            }
            start();
            FutureTask<T> future = new FutureTask<>(task);
            Platform.runLater(future);
            return future.get();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void run(Runnable task) {
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            start();
            Platform.runLater(task);
        }
    }

    private static void start() {
        try {
            Platform.startup(() -> {
            });
            Platform.setImplicitExit(false);
        } catch (IllegalStateException alreadyStarted) {
            // the toolkit runs already
        }
    }
}
