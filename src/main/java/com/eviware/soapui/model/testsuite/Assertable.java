package com.eviware.soapui.model.testsuite;

import java.util.List;

/**
 * Something that assertions can be added to.
 */
public interface Assertable {

    /**
     * Adds an assertion of the type registered under this name.
     */
    TestAssertion addAssertion(String name);

    void removeAssertion(TestAssertion assertion);

    int getAssertionCount();

    /**
     * For an AssertionEntrySource, only the assertions on its own source and property.
     */
    List<TestAssertion> getAssertionList();

    TestStep getTestStep();

    /**
     * The content the assertions check, null when there is none yet.
     */
    String getAssertableContent();
}
