package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.security.SecurityTest;

/**
 * Told when test cases and test steps of a suite are added or removed, and when load tests and
 * security tests are removed.
 */
public interface TestSuiteListener {

    void testCaseAdded(TestCase testCase);

    void testCaseRemoved(TestCase testCase);

    /**
     * index is the step's position in its test case's step list when the change happens.
     */
    void testStepAdded(TestStep testStep, int index);

    void testStepRemoved(TestStep testStep, int index);

    void loadTestRemoved(LoadTest loadTest);

    void securityTestRemoved(SecurityTest securityTest);
}
