package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

/**
 * A test suite of a project, holding test cases.
 */
public interface TestSuite extends TestModelItem {

    Project getProject();

    /**
     * Test cases in suite order; additions and removals reach TestSuiteListener.
     */
    List<? extends TestCase> getTestCaseList();

    void addTestSuiteListener(TestSuiteListener listener);

    void removeTestSuiteListener(TestSuiteListener listener);
}
