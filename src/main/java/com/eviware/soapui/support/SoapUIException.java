package com.eviware.soapui.support;

/**
 * Checked exception for failures in model and UI operations.
 */
public class SoapUIException extends Exception {

    public SoapUIException(String message) {
        super(message);
    }

    public SoapUIException(String message, Throwable cause) {
        // Keeps the cause for the stack trace.
        super(message, cause);
    }
}
