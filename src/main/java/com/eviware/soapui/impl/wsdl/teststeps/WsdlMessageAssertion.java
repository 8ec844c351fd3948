package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;

/**
 * Base of the assertions: the type, name and settings live in the assertion's config, so they are
 * saved with the project. An assertion with a setting is configured by asking the user for it.
 */
public abstract class WsdlMessageAssertion implements TestAssertion {
    private final TestAssertionConfig config;
    private final Assertable assertable;
    private final String settingKey;
    private final String settingQuestion;

    /**
     * @param settingKey      the config attribute the user sets in configure(), null when there is none
     * @param settingQuestion what configure() asks for that setting
     */
    protected WsdlMessageAssertion(TestAssertionConfig config, Assertable assertable, String settingKey, String settingQuestion) {
        this.config = config;
        this.assertable = assertable;
        this.settingKey = settingKey;
        this.settingQuestion = settingQuestion;
    }

    public TestAssertionConfig getConfig() {
        return config;
    }

    public Assertable getAssertable() {
        return assertable;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public String getType() {
        return config.getType();
    }

    @Override
    public boolean isConfigurable() {
        // Configurable exactly when the assertion has a setting key.
        return settingKey != null;
    }

    /**
     * Asks the user for the setting; false when the user cancelled.
     */
    @Override
    public boolean configure() {
        if (settingKey == null) {
            // With nothing to ask, configuring counts as done.
            return true;
        }
        // The current value is offered as the default answer.
        String value = UISupport.prompt(settingQuestion, "Configure " + getName(), config.get(settingKey));
        if (value == null) {
            // Cancelling leaves the config unchanged.
            return false;
        }
        // Stored trimmed, e.g. " 200 " becomes "200"; an empty answer is stored as empty.
        config.set(settingKey, value.trim());
        return true;
    }
}
