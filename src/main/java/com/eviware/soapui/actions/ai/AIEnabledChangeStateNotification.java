package com.eviware.soapui.actions.ai;

/**
 * Posted on the event bus when the AI integration is turned on or off.
 */
public class AIEnabledChangeStateNotification {
    /**
     * The new state: true when the integration has just been enabled.
     */
    private final boolean enabled;

    public AIEnabledChangeStateNotification(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
