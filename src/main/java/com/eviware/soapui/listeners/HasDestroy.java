package com.eviware.soapui.listeners;

/**
 * An object that releases its resources when the application shuts down.
 */
public interface HasDestroy {
    void destroy();
}
