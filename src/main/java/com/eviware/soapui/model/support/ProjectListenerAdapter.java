/*
 * No-op implementation of each ProjectListener callback, letting a subclass react only to the
 * interface or test suite additions and removals it needs.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestSuite;

public class ProjectListenerAdapter implements ProjectListener {

    public void interfaceAdded(Interface<?> iface) {
    }

    public void interfaceRemoved(Interface<?> iface) {
    }

    public void testSuiteAdded(TestSuite testSuite) {
    }

    public void testSuiteRemoved(TestSuite testSuite) {
    }
}
