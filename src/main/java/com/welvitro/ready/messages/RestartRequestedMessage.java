package com.welvitro.ready.messages;

/**
 * Asks the application to exit and start again.
 */
public class RestartRequestedMessage {
    private final String reason;
    private final String additionalArguments;

    /**
     * @param additionalArguments arguments for the launcher, or null
     */
    public RestartRequestedMessage(String reason, String additionalArguments) {
        this.reason = reason;
        this.additionalArguments = additionalArguments;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Null means no extra launcher arguments.
     */
    public String getAdditionalArguments() {
        return additionalArguments;
    }
}
