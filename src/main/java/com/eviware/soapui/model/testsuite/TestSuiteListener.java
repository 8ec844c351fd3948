package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.security.SecurityTest;

/**
 * Told when test cases, test steps, load tests and security tests of a suite are added or
 * removed.
 */
public interface TestSuiteListener {

    void testCaseAdded(TestCase testCase);

    void testCaseRemoved(TestCase testCase);

    void testStepAdded(TestStep testStep, int index);

    void testStepRemoved(TestStep testStep, int index);

    void loadTestAdded(LoadTest loadTest);

    void loadTestRemoved(LoadTest loadTest);

    void securityTestAdded(SecurityTest securityTest);

    void securityTestRemoved(SecurityTest securityTest);
}
