package com.welvitro.ready.ui;

import org.reflections.Reflections;

/**
 * Holds a class path scan made beforehand, so that startup reuses it instead of scanning again.
 */
public class ReadyApiScannedReflectionsProvider {
    /**
     * Volatile so a scan set on one thread is seen by the startup thread without locking.
     */
    private static volatile Reflections reflections;

    private ReadyApiScannedReflectionsProvider() {
    }

    /**
     * @return the scan given earlier, or null when there is none
     */
    public static Reflections getReflections() {
        return reflections;
    }

    public static void setReflections(Reflections scannedReflections) {
        reflections = scannedReflections;
    }
}
