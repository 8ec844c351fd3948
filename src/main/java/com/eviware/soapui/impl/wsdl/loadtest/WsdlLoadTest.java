/*
 * Wraps a loadTest config element as a model item whose parent is the owning test case; it adds no
 * behaviour of its own.
 */
package com.eviware.soapui.impl.wsdl.loadtest;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.LoadTest;

/**
 * A load test of a test case.
 */
public class WsdlLoadTest extends AbstractModelItem implements LoadTest {

    public WsdlLoadTest(XmlConfig config, WsdlTestCase testCase) {
        super(config, testCase);
    }
}
