package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

import java.util.List;

/**
 * A test case: an ordered list of test steps, plus its load and security tests.
 */
public interface TestCase extends TestModelItem {

    TestSuite getTestSuite();

    List<TestStep> getTestStepList();

    /**
     * Position of the step within getTestStepList().
     */
    int getIndexOfTestStep(TestStep testStep);
}
