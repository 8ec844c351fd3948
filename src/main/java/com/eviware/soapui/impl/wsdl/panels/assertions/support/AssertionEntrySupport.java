package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Finds what an assertion test step's entry asserts on.
 */
public final class AssertionEntrySupport {
    /**
     * The property of an assertable step that holds what its own assertions check.
     */
    public static final String RESPONSE_PROPERTY = "Response";

    private AssertionEntrySupport() {
    }

    /**
     * The source itself when it is assertable and its response is picked, so its own assertion
     * types apply; otherwise the source's property.
     */
    public static Assertable getAssertable(TestModelItem source, String property, AssertionTestStep assertionTestStep) {
        // A response picked from an assertable source uses the source's own assertions.
        if (source instanceof Assertable && RESPONSE_PROPERTY.equals(property)) {
            return (Assertable) source;
        }
        // Any other property, or a source that is not assertable, gets a new wrapper on each call.
        return new AssertionEntrySource(source, property, assertionTestStep);
    }
}
