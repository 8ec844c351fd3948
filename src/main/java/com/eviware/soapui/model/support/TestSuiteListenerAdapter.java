/*
 * Implements every TestSuiteListener method with an empty body, covering test case and test step
 * additions and removals and load and security test removals, so subclasses override only what
 * they need.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.security.SecurityTest;

public class TestSuiteListenerAdapter implements TestSuiteListener {

    public void testCaseAdded(TestCase testCase) {
    }

    public void testCaseRemoved(TestCase testCase) {
    }

    public void testStepAdded(TestStep testStep, int index) {
    }

    public void testStepRemoved(TestStep testStep, int index) {
    }

    public void loadTestRemoved(LoadTest loadTest) {
    }

    public void securityTestRemoved(SecurityTest securityTest) {
    }
}
