/*
 * Turns removals anywhere in the workspace model into ModelItemDeletionMessage posts on the
 * injected event bus. The constructor attaches one listener instance of each kind to every project
 * already in the workspace and to that project's interfaces, test suites and SOAP and REST mock
 * services. From then on, the workspace and project listeners attach or detach the item listeners
 * as projects and their items are added, opened, closed or removed. Every removal callback ends in
 * broadcastDeleteMessage with the removed item, so subscribers on the bus see one message per
 * removal event.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.InterfaceListenerAdapter;
import com.eviware.soapui.model.support.MockServiceListenerAdapter;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.security.SecurityTest;
import com.google.inject.Inject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

public class ModelItemDeletionDispatcher {

    /**
     * Taken from the application environment when the object is built, and replaced only when the
     * workspace listener reports a switch to a different workspace.
     */
    private Workspace workspace = ApplicationEnvironment.getWorkspace();
    private ReadyApiEventBus eventBus;
    private ProjectMonitor projectMonitor;
    /**
     * The listener fields hold a single instance per kind, shared by all items, so the remove
     * calls elsewhere detach the exact object that the add calls attached.
     */
    private InterfaceListener interfaceMonitor;
    private TestSuiteListener testSuiteMonitor;
    private MockServiceListener mockServiceMonitor;

    @Inject
    public ModelItemDeletionDispatcher( ReadyApiEventBus eventBus ) {
        this.eventBus = eventBus;
        // Listeners are wired during construction, so deletions are reported as soon as the
        // injector has created this object.
        initListeners();
    }

    private void initListeners() {
        // Each init method creates a fresh listener and attaches it to the projects present right
        // now; projects that appear later are wired by WorkspaceMonitor instead.
        initWorkspaceMonitor();
        initProjectMonitor();
        initInterfaceMonitor();
        initTestSuiteMonitor();
        initMockServiceMonitor();
    }

    private void initWorkspaceMonitor() {
        WorkspaceListener workspaceMonitor = new WorkspaceMonitor();
        workspace.addWorkspaceListener( workspaceMonitor );
    }

    private void initProjectMonitor() {
        projectMonitor = new ProjectMonitor();
        for( Project project : workspace.getProjectList() ) {
            project.addProjectListener( projectMonitor );
            // ProjectMonitor implements both listener interfaces, so the same object receives the
            // project's item events and its mock service lifecycle events.
            project.addMockServiceLifecycleListener( projectMonitor );
        }
    }

    private void initInterfaceMonitor() {
        interfaceMonitor = new InterfaceMonitor();
        for( Project project : workspace.getProjectList() ) {
            for( Interface service : project.getInterfaceList() ) {
                service.addInterfaceListener( interfaceMonitor );
            }
        }
    }

    private void initTestSuiteMonitor() {
        testSuiteMonitor = new TestSuiteMonitor();
        for( Project project : workspace.getProjectList() ) {
            for( TestSuite testSuite : project.getTestSuiteList() ) {
                testSuite.addTestSuiteListener( testSuiteMonitor );
            }
        }
    }

    private void initMockServiceMonitor() {
        mockServiceMonitor = new MockServiceMonitor();
        for( Project project : workspace.getProjectList() ) {
            // SOAP and REST mock services come from separate lists, so both loops are needed to
            // cover every mock service of a project.
            for( WsdlMockService soapMockService : project.getMockServiceList() ) {
                soapMockService.addMockServiceListener( mockServiceMonitor );
            }
            for( RestMockService restMockService : project.getRestMockServiceList() ) {
                restMockService.addMockServiceListener( mockServiceMonitor );
            }
        }
    }

    /**
     * Wraps the removed item in a new message and posts it; all removal callbacks in the inner
     * classes end here.
     */
    private void broadcastDeleteMessage( ModelItem modelItem ) {
        this.eventBus.post( new ModelItemDeletionMessage( modelItem ) );
    }

    private class WorkspaceMonitor extends WorkspaceListenerAdapter {

        @Override
        public void workspaceSwitched( Workspace workspace ) {
            // The check compares object identity, so a repeated notification for the current
            // workspace leaves the existing listeners untouched. A different workspace causes all
            // listeners to be rebuilt against it.
            if( workspace != ModelItemDeletionDispatcher.this.workspace ) {
                ModelItemDeletionDispatcher.this.workspace = workspace;
                initListeners();
            }
        }

        /**
         * Adding a project and opening one do the same work: attach the project listener under
         * both interfaces, then attach the item listeners to its current children.
         */
        @Override
        public void projectAdded( Project project ) {
            project.addProjectListener( projectMonitor );
            project.addMockServiceLifecycleListener( projectMonitor );
            listenToProjectItems( project );
        }

        @Override
        public void projectClosed( Project project ) {
            project.removeProjectListener( projectMonitor );
            project.removeMockServiceLifecycleListener( projectMonitor );
            unlistenToProjectItems( project );
        }

        @Override
        public void projectOpened( Project project ) {
            project.addProjectListener( projectMonitor );
            project.addMockServiceLifecycleListener( projectMonitor );
            listenToProjectItems( project );
        }

        /**
         * Only the project itself is broadcast; its interfaces, suites and mock services are
         * detached here without messages of their own.
         */
        @Override
        public void projectRemoved( Project project ) {
            project.removeProjectListener( projectMonitor );
            project.removeMockServiceLifecycleListener( projectMonitor );
            unlistenToProjectItems( project );
            broadcastDeleteMessage( project );
        }

        /**
         * Repeats the per-project part of the init methods for one project, using the listener
         * instances currently held in the fields.
         */
        private void listenToProjectItems( Project project ) {
            for( MockService mockService : project.getRestMockServiceList() ) {
                mockService.addMockServiceListener( mockServiceMonitor );
            }
            for( MockService mockService : project.getMockServiceList() ) {
                mockService.addMockServiceListener( mockServiceMonitor );
            }
            for( TestSuite testSuite : project.getTestSuiteList() ) {
                testSuite.addTestSuiteListener( testSuiteMonitor );
            }
            for( Interface iface : project.getInterfaceList() ) {
                iface.addInterfaceListener( interfaceMonitor );
            }
        }

        private void unlistenToProjectItems( Project project ) {
            for( MockService mockService : project.getRestMockServiceList() ) {
                mockService.removeMockServiceListener( mockServiceMonitor );
            }
            for( MockService mockService : project.getMockServiceList() ) {
                mockService.removeMockServiceListener( mockServiceMonitor );
            }
            for( TestSuite testSuite : project.getTestSuiteList() ) {
                testSuite.removeTestSuiteListener( testSuiteMonitor );
            }
            for( Interface iface : project.getInterfaceList() ) {
                iface.removeInterfaceListener( interfaceMonitor );
            }
        }
    }

    /**
     * Each add callback attaches the matching item listener to the new child. Each remove callback
     * detaches that listener and then broadcasts the child, so a removed child reports no further
     * events.
     */
    private class ProjectMonitor extends ProjectListenerAdapter implements MockServiceLifecycleListener {
        @Override
        public void interfaceAdded( Interface iface ) {
            iface.addInterfaceListener( interfaceMonitor );
        }

        @Override
        public void interfaceRemoved( Interface iface ) {
            iface.removeInterfaceListener( interfaceMonitor );
            broadcastDeleteMessage( iface );
        }

        @Override
        public void mockServiceAdded( GenericMockService mockService ) {
            mockService.addMockServiceListener( mockServiceMonitor );
        }

        @Override
        public void mockServiceRemoved( GenericMockService mockService ) {
            mockService.removeMockServiceListener( mockServiceMonitor );
            broadcastDeleteMessage( mockService );
        }

        @Override
        public void testSuiteAdded( TestSuite testSuite ) {
            testSuite.addTestSuiteListener( testSuiteMonitor );
        }

        @Override
        public void testSuiteRemoved( TestSuite testSuite ) {
            testSuite.removeTestSuiteListener( testSuiteMonitor );
            broadcastDeleteMessage( testSuite );
        }
    }

    /**
     * Test cases, test steps, load tests and security tests are all reported through the
     * suite-level listener, so no listener is attached to the individual test cases.
     */
    private class TestSuiteMonitor extends TestSuiteListenerAdapter {
        @Override
        public void loadTestRemoved( LoadTest loadTest ) {
            broadcastDeleteMessage( loadTest );
        }

        @Override
        public void testCaseRemoved( TestCase testCase ) {
            broadcastDeleteMessage( testCase );
        }

        /**
         * The index of the removed step is not used; only the step object goes into the message.
         */
        @Override
        public void testStepRemoved( TestStep testStep, int index ) {
            broadcastDeleteMessage( testStep );
        }

        @Override
        public void securityTestRemoved( SecurityTest securityTest ) {
            broadcastDeleteMessage( securityTest );
        }
    }

    /**
     * Mock operations and mock responses are both reported by the mock service listener, so this
     * one listener covers every level below a mock service.
     */
    private class MockServiceMonitor extends MockServiceListenerAdapter {

        @Override
        public void mockOperationRemoved( MockOperation mockOperation ) {
            broadcastDeleteMessage( mockOperation );
        }

        @Override
        public void mockResponseRemoved( MockResponse mockResponse ) {
            broadcastDeleteMessage( mockResponse );
        }
    }

    /**
     * Operations and requests are both reported by the interface listener, so no listener is
     * attached per operation.
     */
    private class InterfaceMonitor extends InterfaceListenerAdapter {
        @Override
        public void operationRemoved( Operation operation ) {
            broadcastDeleteMessage( operation );
        }

        @Override
        public void requestRemoved( Request request ) {
            broadcastDeleteMessage( request );
        }
    }
}
