package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

/**
 * A step of a test case.
 */
public interface TestStep extends TestModelItem {

    /**
     * The test case whose step list holds this step.
     */
    TestCase getTestCase();

    boolean isDisabled();
}
