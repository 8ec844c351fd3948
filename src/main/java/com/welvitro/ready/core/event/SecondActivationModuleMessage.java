package com.welvitro.ready.core.event;

/**
 * Posted when the tab of the already active module is selected again.
 */
public class SecondActivationModuleMessage {
    private final String moduleId;

    public SecondActivationModuleMessage(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Resolve it with ReadyApiDisplayDispatcher.getModule, which returns null for unknown ids.
     */
    public String getModuleId() {
        return moduleId;
    }
}
