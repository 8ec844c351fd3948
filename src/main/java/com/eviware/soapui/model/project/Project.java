/*
 * Declares the project model: file path, interfaces, test suites, SOAP and REST virtual services,
 * properties from TestModelItem and load-test count from LoadUIProject, plus saving and listener
 * registration.
 */
package com.eviware.soapui.model.project;

import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;
import java.util.Map;

/**
 * A project of the workspace: interfaces, test suites and virtual services, saved in one file.
 */
public interface Project extends TestModelItem, LoadUIProject {

    String getPath();

    List<? extends Interface<?>> getInterfaceList();

    List<? extends TestSuite> getTestSuiteList();

    /**
     * SOAP virtual services only; REST ones come from getRestMockServiceList.
     */
    List<WsdlMockService> getMockServiceList();

    List<RestMockService> getRestMockServiceList();

    WsdlMockService getMockServiceByName(String name);

    RestMockService getRestMockServiceByName(String name);

    /**
     * SOAP and REST virtual services by id.
     */
    Map<String, GenericMockService> getAllMockServices();

    /**
     * Declared to throw Exception, so callers must handle a failed save.
     */
    void save() throws Exception;

    void addProjectListener(ProjectListener listener);

    void removeProjectListener(ProjectListener listener);

    /**
     * Virtual-service additions and removals reach these listeners, not the project listeners.
     */
    void addMockServiceLifecycleListener(MockServiceLifecycleListener listener);

    void removeMockServiceLifecycleListener(MockServiceLifecycleListener listener);
}
