package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * An assertion test step entry that holds further entries; their configs are kept inside its own.
 */
public class GroupAssertion extends WsdlMessageAssertion {
    /**
     * Saved as the config's type and used as the registry key; renaming it makes buildAssertion
     * return null for saved groups.
     */
    public static final String ID = "GroupAssertion";
    public static final String LABEL = "Assertion Group";

    public GroupAssertion(TestAssertionConfig config, Assertable assertable) {
        // A group has no parameter of its own, so no parameter name or description is passed.
        super(config, assertable, null, null);
    }

    /**
     * Keeps the entry's config inside this group's config; parent is the entry holding this group.
     */
    public void addAssertionEntry(AssertionEntry entry, AssertionEntryMarker parent) {
        getConfig().adopt(entry.getAssertion().getConfig(), null);
    }
}
