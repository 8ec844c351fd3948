package com.eviware.soapui.ai;

/**
 * System properties (-D options) that change how the AI features behave.
 */
public enum AIRelatedVMOption {
    AI_TESTING_VM_OPTION("ai.testing"),
    AI_TESTING_ENVIRONMENT_VM_OPTION("ai.testing.environment");

    /**
     * The name as given after -D, e.g. -Dai.testing.
     */
    private final String optionName;

    AIRelatedVMOption(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionName() {
        return optionName;
    }
}
