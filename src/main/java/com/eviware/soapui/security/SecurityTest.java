/*
 * Model item for a security test, built from its XML config and the owning WsdlTestCase passed to
 * AbstractModelItem.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.AbstractModelItem;

/**
 * A security test of a test case.
 */
public class SecurityTest extends AbstractModelItem {

    public SecurityTest(XmlConfig config, WsdlTestCase testCase) {
        super(config, testCase);
    }
}
