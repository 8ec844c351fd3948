package com.eviware.soapui.model.project;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Told when interfaces and test suites of a project are added or removed.
 */
public interface ProjectListener {

    /**
     * Virtual service changes are not reported here but to MockServiceLifecycleListener.
     */
    void interfaceAdded(Interface<?> iface);

    void interfaceRemoved(Interface<?> iface);

    void testSuiteAdded(TestSuite testSuite);

    void testSuiteRemoved(TestSuite testSuite);
}
