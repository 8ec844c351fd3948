package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestAssertionRegistryTest {
    private final TestAssertionRegistry registry = TestAssertionRegistry.getInstance();

    @Test
    void typesApplyToMessagesOrPropertiesAndSomeOnlyOnce() throws Exception {
        WsdlTestCase testCase = new WsdlProject(null, null, "P").addNewTestSuite("S").addNewTestCase("C");
        HttpTestRequestStep step = (HttpTestRequestStep) testCase.insertTestStep(step(HttpTestRequestStep.TYPE), 0);
        AssertionTestStep assertionStep = (AssertionTestStep) testCase.insertTestStep(step(AssertionTestStep.TYPE), 1);
        Assertable property = new AssertionEntrySource(testCase, "Token", assertionStep);

        assertTrue(registry.canAssert(ValidHttpStatusCodesAssertion.ID, step));
        assertFalse(registry.canAssert(ValidHttpStatusCodesAssertion.ID, property));
        assertFalse(registry.canAssert(ValidHttpStatusCodesAssertion.ID, testCase, "Token"));
        assertTrue(registry.canAssert(SimpleContainsAssertion.ID, step));
        assertTrue(registry.canAssert(SimpleContainsAssertion.ID, property));
        assertTrue(registry.canAssert(SimpleContainsAssertion.ID, testCase, "Token"));
        assertFalse(registry.canAssert(SimpleContainsAssertion.ID, testCase, null));
        assertFalse(registry.canAssert(GroupAssertion.ID, step));
        assertTrue(registry.canAssert(GroupAssertion.ID, property));
        assertFalse(registry.canAssert("No such type", step));
        assertFalse(registry.canAssert(SimpleContainsAssertion.ID, null));

        assertTrue(registry.canAddMultipleAssertions(ValidHttpStatusCodesAssertion.LABEL, step));
        step.addAssertion(ValidHttpStatusCodesAssertion.LABEL);
        step.addAssertion(SimpleContainsAssertion.LABEL);
        assertFalse(registry.canAddMultipleAssertions(ValidHttpStatusCodesAssertion.LABEL, step));
        assertTrue(registry.canAddMultipleAssertions(SimpleContainsAssertion.LABEL, step));
    }

    private static TestStepConfig step(String type) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(type);
        config.setName(type);
        return config;
    }
}
