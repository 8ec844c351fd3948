package com.eviware.soapui.support;

/**
 * Thrown when the user cancels an operation.
 */
public class CancelException extends Exception {

    public CancelException() {
        // The message is always "Cancelled", and no cause is kept.
        super("Cancelled");
    }
}
