/*
 * Keeps a process-wide closing flag that setApplicationClosing writes, and ends the JVM through
 * exitReadyApi, which never returns normally.
 */
package com.welvitro.ready.core;

/**
 * Process-level state and exit.
 */
public class RuntimeEnvironment {
    private static volatile boolean applicationClosing;

    private RuntimeEnvironment() {
    }

    public static void exitReadyApi(int status) {
        System.exit(status);
    }

    public static void setApplicationClosing(boolean closing) {
        applicationClosing = closing;
    }
}
