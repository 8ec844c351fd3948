/*
 * Presents one named property of a source item as an Assertable, so the assertion test step's
 * entries on that property can be added, listed and removed as if they belonged to it. The entries
 * live in the test step; this object keeps no list and filters the step's entries on each call.
 * The content to check is the property's current value, read from the source.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A property of a source as the target of an assertion test step's entries.
 */
public class AssertionEntrySource implements Assertable {
    private final TestModelItem source;
    private final String property;
    private final AssertionTestStep assertionTestStep;

    public AssertionEntrySource(TestModelItem source, String property, AssertionTestStep assertionTestStep) {
        this.source = source;
        this.property = property;
        this.assertionTestStep = assertionTestStep;
    }

    /**
     * Adds a top-level entry of the named type on this property to the assertion test step.
     */
    @Override
    public TestAssertion addAssertion(String name) {
        // The type id is looked up by display name; buildAssertionEntry throws
        // IllegalArgumentException when no assertion can be built for it. Passing the step as
        // parent makes the entry top-level.
        AssertionEntry entry = AssertionEntry.buildAssertionEntry(TestAssertionRegistry.getInstance().getAssertionTypeForName(name),
                name, false, assertionTestStep, source, property, assertionTestStep);
        assertionTestStep.addAssertionEntry(entry);
        return entry.getAssertion();
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        assertionTestStep.removeAssertion(assertion);
    }

    @Override
    public int getAssertionCount() {
        return getAssertionList().size();
    }

    @Override
    public List<TestAssertion> getAssertionList() {
        // The source is matched with ==, so only entries holding this same object count, while the
        // property is matched with equals and must be non-null here.
        return assertionTestStep.getAssertionEntryList().stream()
                .filter(entry -> entry.getSource() == source && property.equals(entry.getProperty()))
                .map(AssertionEntry::getAssertion)
                .collect(Collectors.toList());
    }

    @Override
    public TestStep getTestStep() {
        return assertionTestStep;
    }

    /**
     * The property's current value.
     */
    @Override
    public String getAssertableContent() {
        // A property the source lacks gives null content.
        TestProperty testProperty = source.getProperties().get(property);
        return testProperty == null ? null : testProperty.getValue();
    }
}
