/*
 * Holds static utilities only; the private constructor blocks instances.
 */
package com.eviware.soapui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers of the application.
 */
public class SoapUI {
    private static final Logger log = LoggerFactory.getLogger(SoapUI.class);

    private SoapUI() {
    }

    public static void logError(Throwable e) {
        // A null message is logged as "null".
        log.error(String.valueOf(e.getMessage()), e);
    }
}
