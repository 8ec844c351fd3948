package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.TestModelItem;

/**
 * An assertion of an assertion test step, checking a property of a source (project, suite, case
 * or an earlier step).
 */
public class AssertionEntry implements AssertionEntryMarker {
    private final WsdlMessageAssertion assertion;
    private final TestModelItem source;
    private final String property;

    private AssertionEntry(WsdlMessageAssertion assertion, TestModelItem source, String property) {
        this.assertion = assertion;
        this.source = source;
        this.property = property;
    }

    /**
     * Creates the entry and its assertion (with a new config naming the type, name, source and
     * property); it is not yet added to the parent, which adds it.
     */
    public static AssertionEntry buildAssertionEntry(String assertionType, String name, boolean disabled,
                                                     AssertionTestStep assertionTestStep, TestModelItem source,
                                                     String property, AssertionEntryMarker parent) {
        // Each entry gets its own new config; nothing is shared with the parent's.
        TestAssertionConfig config = new TestAssertionConfig(XmlConfig.newDocument().createElement("assertion"));
        config.set("type", assertionType);
        config.set("name", name);
        config.set("disabled", String.valueOf(disabled));
        // Only the source's name is stored, not its id; a missing source is stored as null.
        config.set("source", source == null ? null : source.getName());
        config.set("property", property);
        // The registry picks the class from the type just set in the config.
        WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance()
                .buildAssertion(config, AssertionEntrySupport.getAssertable(source, property, assertionTestStep));
        // The registry returns null for an unknown type, including a null type from a failed name
        // lookup; failing here means an entry never holds a null assertion.
        if (assertion == null) {
            throw new IllegalArgumentException("Unknown assertion type: " + assertionType);
        }
        return new AssertionEntry(assertion, source, property);
    }

    public WsdlMessageAssertion getAssertion() {
        return assertion;
    }

    public TestModelItem getSource() {
        return source;
    }

    public String getProperty() {
        return property;
    }
}
