package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * An HTTP request step; its request settings are the &lt;config&gt; child and its assertions the
 * &lt;assertion&gt; children of the step element.
 */
public class HttpTestRequestStep extends WsdlTestStep implements Assertable {
    public static final String TYPE = "httprequest";
    /**
     * Linked map keeps document order and ties each assertion to the config element removed with
     * it.
     */
    private final Map<TestAssertion, TestAssertionConfig> assertions = new LinkedHashMap<>();

    /**
     * The step may be built on a config that no test case holds yet, e.g. to add assertions to it
     * before the config is inserted.
     */
    public HttpTestRequestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config);
        for (Element element : config.children("assertion")) {
            TestAssertionConfig assertionConfig = new TestAssertionConfig(element);
            assertions.put(TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, this), assertionConfig);
        }
    }

    /**
     * Null when no assertion type has this name.
     */
    public TestAssertion addAssertion(String name) {
        // The element is added first because the assertion is built on it. It is removed again
        // when no type matches, leaving the document unchanged.
        TestAssertionConfig assertionConfig = new TestAssertionConfig(config.addChild("assertion"));
        assertionConfig.set("type", TestAssertionRegistry.getInstance().getAssertionTypeForName(name));
        assertionConfig.set("name", name);
        TestAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, this);
        if (assertion == null) {
            assertionConfig.remove();
        } else {
            assertions.put(assertion, assertionConfig);
        }
        return assertion;
    }

    public void removeAssertion(TestAssertion assertion) {
        // An assertion this step does not hold is ignored.
        TestAssertionConfig assertionConfig = assertions.remove(assertion);
        if (assertionConfig != null) {
            assertionConfig.remove();
        }
    }

    /**
     * Its properties and its last response as the "Response" property, which its own assertion types check.
     */
    @Override
    public Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> properties = super.getProperties();
        // Replaces any property already named "Response".
        properties.put(AssertionEntrySupport.RESPONSE_PROPERTY, new TestProperty() {
            public String getName() {
                return AssertionEntrySupport.RESPONSE_PROPERTY;
            }

            public String getValue() {
                // Read on each call, so it follows the latest saved response; null when none is
                // saved.
                return getAssertableContent();
            }
        });
        return properties;
    }

    public int getAssertionCount() {
        return assertions.size();
    }

    public List<TestAssertion> getAssertionList() {
        // A copy in insertion order; changing it does not change the step.
        return new ArrayList<>(assertions.keySet());
    }
}
