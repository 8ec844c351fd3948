package com.welvitro.ready.core.module;

/**
 * Thrown when a module cannot initialize.
 */
public class ModuleInitializationException extends Exception {
    /**
     * Keep the cause so the underlying failure stays in the stack trace.
     */
    public ModuleInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
