package com.welvitro.ready.core;

/**
 * A module whose package is scanned at startup for actions, action groups, factories, listeners
 * and toolbar groups (bound into the Guice set of ScannableReadyApiModule).
 */
public interface ScannableReadyApiModule {
    /**
     * ReadyApiMain binds ProjectsReadyApiModule into both this set and the ReadyApiModule set.
     */
    String getName();
}
