/*
 * Keeps a suite's test cases in step with the testCase children of its config: the constructor
 * builds one WsdlTestCase per saved element, and adding or removing a case changes both the list
 * and the config before listeners are told. Every event, including the ones its test cases raise,
 * goes through fire.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Element;

/**
 * A test suite; its listeners hear of test cases and of the cases' steps, load tests and security
 * tests.
 */
public class WsdlTestSuite extends AbstractModelItem implements TestSuite {
    private final List<WsdlTestCase> testCases = new ArrayList<>();
    private final List<TestSuiteListener> listeners = new ArrayList<>();

    public WsdlTestSuite(XmlConfig config, WsdlProject project) {
        super(config, project);
        // Cases are built in document order, so list positions match the order of the saved
        // elements.
        for (Element element : config.children("testCase")) {
            testCases.add(new WsdlTestCase(new XmlConfig(element), this));
        }
    }

    public WsdlProject getProject() {
        return (WsdlProject) getParent();
    }

    public List<WsdlTestCase> getTestCaseList() {
        // This is the live list, so changes made through it skip the config and the listeners.
        return testCases;
    }

    @Override
    public List<WsdlTestCase> getChildren() {
        return testCases;
    }

    public WsdlTestCase addNewTestCase(String name) {
        // The element is appended to this suite's config first, so the new case's config is part
        // of the project document.
        XmlConfig testCaseConfig = new XmlConfig(config.addChild("testCase"));
        testCaseConfig.set("name", name);
        WsdlTestCase testCase = new WsdlTestCase(testCaseConfig, this);
        testCases.add(testCase);
        // Listeners are called after the case is in the list, so a listener that reads the list
        // already sees it.
        fire(listener -> listener.testCaseAdded(testCase));
        return testCase;
    }

    public void removeTestCase(WsdlTestCase testCase) {
        // For a case this suite does not hold, remove returns false, and nothing is detached and
        // no event fires.
        if (testCases.remove(testCase)) {
            testCase.getConfig().remove();
            fire(listener -> listener.testCaseRemoved(testCase));
        }
    }

    public void fire(Consumer<TestSuiteListener> event) {
        // Iterating a copy lets a listener add or remove listeners during an event without a
        // ConcurrentModificationException; such changes apply from the next event.
        new ArrayList<>(listeners).forEach(event);
    }

    public void addTestSuiteListener(TestSuiteListener listener) {
        // A listener added twice hears each event twice; removeTestSuiteListener takes out only
        // one occurrence.
        listeners.add(listener);
    }

    public void removeTestSuiteListener(TestSuiteListener listener) {
        listeners.remove(listener);
    }
}
