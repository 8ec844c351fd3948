/*
 * Assertion whose configuration holds the valid status codes as a single string under the key
 * "codes"; setCodes stores the string as given, e.g. "200,201".
 */
package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Checks that the HTTP status code of the response is one of a comma-separated list.
 */
public class ValidHttpStatusCodesAssertion extends WsdlMessageAssertion {
    /**
     * ID and LABEL are the same text.
     */
    public static final String ID = "Valid HTTP Status Codes";
    public static final String LABEL = "Valid HTTP Status Codes";
    private static final String CODES = "codes";

    public ValidHttpStatusCodesAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, CODES, "Comma-separated list of valid HTTP status codes");
    }

    public void setCodes(String codes) {
        getConfig().set(CODES, codes);
    }
}
