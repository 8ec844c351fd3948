/*
 * Lazily creates the one core on the first getInstance call.
 */
package com.eviware.soapui;

/**
 * The single application core instance.
 */
public class SoapUIProCore extends SoapUICore {
    private static SoapUIProCore instance;

    private SoapUIProCore() {
    }

    /**
     * Synchronized, so concurrent first calls get one instance.
     */
    public static synchronized SoapUIProCore getInstance() {
        if (instance == null) {
            instance = new SoapUIProCore();
        }
        return instance;
    }
}
