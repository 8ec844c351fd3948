package com.welvitro.ready.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Error logging for code without a logger of its own.
 */
public class Logging {
    private static final Logger logger = LoggerFactory.getLogger(Logging.class);

    private Logging() {
    }

    public static void logError(Throwable throwable) {
        // The throwable must not be null. Its toString, the class name plus the message, serves as
        // the log message.
        logError(throwable, throwable.toString());
    }

    public static void logError(Throwable throwable, String message) {
        logger.error(message, throwable);
    }
}
