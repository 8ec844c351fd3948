package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Checks the values of elements of the message; adding it through the request dialog needs a licence.
 */
public class MessageContentAssertion extends WsdlMessageAssertion {
    /**
     * ID and LABEL are equal here, but ID is the saved type key while LABEL is what the name
     * lookups match.
     */
    public static final String ID = "Message Content Assertion";
    public static final String LABEL = "Message Content Assertion";

    public MessageContentAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, "elements", "Elements to check, as path=expected value pairs separated by commas");
    }
}
