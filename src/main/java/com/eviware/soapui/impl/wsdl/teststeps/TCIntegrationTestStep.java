package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

/**
 * A step that runs a test of the TestComplete integration.
 */
public class TCIntegrationTestStep extends WsdlTestStep {
    /**
     * Steps whose saved type equals this string are built as this class.
     */
    public static final String TYPE = "tcintegration";

    public TCIntegrationTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }
}
