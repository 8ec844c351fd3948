package com.welvitro.ready.ui;

/**
 * The application's user interface.
 */
public interface ReadyApiUi {
    /**
     * Shuts down the UI and exits.
     *
     * @param restart true to start the application again after exiting
     */
    void shutdown(boolean restart);

    /**
     * @param additionalArguments arguments passed to the launcher on restart, or null
     */
    void shutdown(boolean restart, String additionalArguments);
}
