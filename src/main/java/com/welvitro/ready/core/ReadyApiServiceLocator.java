package com.welvitro.ready.core;

import com.google.inject.Injector;

/**
 * Holds the Guice injector for code that is not created by Guice.
 */
public class ReadyApiServiceLocator {
    private static final ReadyApiServiceLocator INSTANCE = new ReadyApiServiceLocator();

    /**
     * Null until ReadyApiMain.start sets it; volatile so threads other than the starting one see
     * it.
     */
    private volatile Injector injector;

    public static ReadyApiServiceLocator getInstance() {
        return INSTANCE;
    }

    public Injector getInjector() {
        return injector;
    }

    public void setInjector(Injector injector) {
        this.injector = injector;
    }
}
