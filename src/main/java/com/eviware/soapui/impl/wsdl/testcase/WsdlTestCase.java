/*
 * Mirrors a test case's config element as three lists (steps, load tests and security tests), each
 * built in document order by the constructor. Steps are created by buildTestStep, which picks the
 * class from the step's type. The insert and remove methods change a list and the config element
 * together and then report through the owning suite's fire. The parent must therefore be a
 * WsdlTestSuite, since getTestSuite casts to it.
 */
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A test case: ordered &lt;testStep&gt; elements, built by their type, plus &lt;loadTest&gt; and
 * &lt;securityTest&gt; elements. Changes are reported to the suite's listeners.
 */
public class WsdlTestCase extends AbstractModelItem implements TestCase {
    /**
     * A step's position here matches its position among the testStep elements, and insertTestStep
     * relies on this to find the element to insert before.
     */
    private final List<TestStep> testSteps = new ArrayList<>();
    private final List<WsdlLoadTest> loadTests = new ArrayList<>();
    private final List<SecurityTest> securityTests = new ArrayList<>();

    public WsdlTestCase(XmlConfig config, WsdlTestSuite testSuite) {
        super(config, testSuite);
        for (Element element : config.children("testStep")) {
            testSteps.add(buildTestStep(new TestStepConfig(element)));
        }
        for (Element element : config.children("loadTest")) {
            loadTests.add(new WsdlLoadTest(new XmlConfig(element), this));
        }
        for (Element element : config.children("securityTest")) {
            securityTests.add(new SecurityTest(new XmlConfig(element), this));
        }
    }

    private WsdlTestStep buildTestStep(TestStepConfig stepConfig) {
        // String.valueOf turns a null type into the text null, which matches no case and falls to
        // default instead of throwing in the switch.
        String type = String.valueOf(stepConfig.getType());
        switch (type) {
            case HttpTestRequestStep.TYPE:
                return new HttpTestRequestStep(this, stepConfig, false);
            case AssertionTestStep.TYPE:
                return new AssertionTestStep(this, stepConfig);
            case TCIntegrationTestStep.TYPE:
                return new TCIntegrationTestStep(this, stepConfig);
            default:
                // Unknown or missing types still get a plain step, so the step keeps its place and
                // its config.
                return new WsdlTestStep(this, stepConfig);
        }
    }

    public WsdlTestSuite getTestSuite() {
        return (WsdlTestSuite) getParent();
    }

    @Override
    public List<ModelItem> getChildren() {
        // A new list is built on each call, in the order steps, load tests, security tests;
        // changing it does not change the test case.
        List<ModelItem> children = new ArrayList<>(testSteps);
        children.addAll(loadTests);
        children.addAll(securityTests);
        return children;
    }

    public List<TestStep> getTestStepList() {
        return testSteps;
    }

    public int getIndexOfTestStep(TestStep testStep) {
        return testSteps.indexOf(testStep);
    }

    /**
     * Adds a step from the config (copied in when it belongs to another document) at the index.
     */
    public WsdlTestStep insertTestStep(TestStepConfig stepConfig, int index) {
        // The index must lie between 0 and the step count. With three steps, index 3 gives null
        // and the element is appended, while index 1 places it before the element of the current
        // second step.
        Element before = index < testSteps.size() ? ((WsdlTestStep) testSteps.get(index)).getConfig().getElement() : null;
        // The step is built on the element adopt returns, so it wraps the element that lives in
        // this test case's document.
        WsdlTestStep testStep = buildTestStep(new TestStepConfig(config.adopt(stepConfig, before)));
        testSteps.add(index, testStep);
        // The event carries the index the step now has, after the list was updated.
        getTestSuite().fire(listener -> listener.testStepAdded(testStep, index));
        return testStep;
    }

    public void removeTestStep(TestStep testStep) {
        // The index is taken before removal, so the event reports where the step was.
        int index = testSteps.indexOf(testStep);
        if (index >= 0) {
            testSteps.remove(index);
            ((WsdlTestStep) testStep).getConfig().remove();
            getTestSuite().fire(listener -> listener.testStepRemoved(testStep, index));
        }
    }

    public List<WsdlLoadTest> getLoadTestList() {
        return loadTests;
    }

    public void removeLoadTest(WsdlLoadTest loadTest) {
        // A load test that this case does not hold gives false, and nothing is detached or
        // reported.
        if (loadTests.remove(loadTest)) {
            loadTest.getConfig().remove();
            getTestSuite().fire(listener -> listener.loadTestRemoved(loadTest));
        }
    }

    public List<SecurityTest> getSecurityTestList() {
        return securityTests;
    }

    public void removeSecurityTest(SecurityTest securityTest) {
        if (securityTests.remove(securityTest)) {
            securityTest.getConfig().remove();
            getTestSuite().fire(listener -> listener.securityTestRemoved(securityTest));
        }
    }
}
