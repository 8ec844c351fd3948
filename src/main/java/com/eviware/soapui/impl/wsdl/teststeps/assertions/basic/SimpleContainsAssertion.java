/*
 * Defines the contains assertion, whose one configured value, the token, is the text the checked
 * content must hold; the registry allows it on messages and properties, several per assertable.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Checks that the content holds a token.
 */
public class SimpleContainsAssertion extends WsdlMessageAssertion {
    public static final String ID = "Simple Contains";
    public static final String LABEL = "Contains";

    public SimpleContainsAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, "token", "Text that the content must contain");
    }
}
