/*
 * Defines a response-time assertion whose one configured value, kept under the SLA key of its
 * config, is the largest allowed response time in milliseconds.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Checks that the response arrives within a maximum time (in milliseconds).
 */
public class ResponseSLAAssertion extends WsdlMessageAssertion {
    public static final String ID = "Response SLA Assertion";
    public static final String LABEL = "Response SLA";
    /**
     * The constructor and setSLA both use this key, so they name the same config value.
     */
    private static final String SLA = "SLA";

    public ResponseSLAAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, SLA, "Maximum response time in milliseconds");
    }

    public void setSLA(String sla) {
        getConfig().set(SLA, sla);
    }
}
