package com.eviware.soapui.model.testsuite;

/**
 * An assertion added to an {@link Assertable}.
 */
public interface TestAssertion {

    String getName();

    String getType();

    /**
     * Tells whether configure() has settings to offer for this assertion.
     */
    boolean isConfigurable();

    /**
     * Lets the user edit the settings; false when the user cancelled.
     */
    boolean configure();
}
