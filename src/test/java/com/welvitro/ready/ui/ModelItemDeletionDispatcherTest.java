/*
 * Checks that removing model items posts one deletion message per item on the event bus, in
 * removal order, and that closing the workspace posts none. The test switches to a workspace in a
 * temporary folder whose project holds one item of each kind, and registers itself for messages.
 * On the event thread it removes every item, adds a second project and removes some of that
 * project's items. It then removes the first project through the File menu. After switching back
 * and unregistering, the recorded items must equal the expected list.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.*;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.*;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.eviware.soapui.impl.actions.WorkspaceFileMenuTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

public class ModelItemDeletionDispatcherTest {
    /**
     * Filled by the handler and compared with expected only after unregistering.
     */
    public final List<ModelItem> deleted = new CopyOnWriteArrayList<>();

    /**
     * Annotated for the bus, which passes it each deletion message once this object is registered.
     */
    @Handler
    public void deleted(ModelItemDeletionMessage message) {
        deleted.add(message.getModelItem());
    }

    @Test
    void eachRemovalPostsOneMessageAndClosingPostsNone(@TempDir Path dir) throws Exception {
        WorkspaceImpl ws = StartupTimeLoggerTest.switchTo(dir, "<project><interface type='wsdl'><operation><request/></operation>"
                + "</interface><testSuite><testCase><testStep/><loadTest/><securityTest/></testCase></testSuite>"
                + "<mockService><mockOperation><mockResponse/></mockOperation></mockService><restMockService/></project>");
        EventBus.getEventBus().register(this);
        List<ModelItem> expected = new ArrayList<>();
        try {
            StartupTimeLoggerTest.onEdt(() -> {
                WsdlProject p = ws.getProjectAt(0);
                WsdlInterface i = (WsdlInterface) p.getInterfaceList().get(0);
                WsdlOperation o = i.getOperationList().get(0);
                WsdlTestSuite s = p.getTestSuiteList().get(0);
                WsdlTestCase c = s.getTestCaseList().get(0);
                WsdlMockService v = p.getMockServiceList().get(0);
                MockOperation m = v.getMockOperationList().get(0);
                // The order follows the removals below. Children go before their parents, so each
                // removal posts only its own item: request, operation, step, load test, security
                // test, test case, mock response, mock operation, mock service, REST mock service,
                // interface, suite.
                expected.addAll(List.of(o.getRequestList().get(0), o, c.getTestStepList().get(0), c.getLoadTestList().get(0),
                        c.getSecurityTestList().get(0), c, m.getMockResponseList().get(0), m, v, p.getRestMockServiceList().get(0), i, s));
                o.removeRequest(o.getRequestList().get(0));
                i.removeOperation(o);
                c.removeTestStep(c.getTestStepList().get(0));
                c.removeLoadTest(c.getLoadTestList().get(0));
                c.removeSecurityTest(c.getSecurityTestList().get(0));
                s.removeTestCase(c);
                m.removeMockResponse(m.getMockResponseList().get(0));
                v.removeMockOperation(m);
                p.removeMockService(v);
                // The REST mock service is removed through the same removeMockService call.
                p.removeMockService(p.getRestMockServiceList().get(0));
                p.removeInterface(i);
                p.removeTestSuite(s);
                // items of a project added later
                WsdlProject later = ws.createProject("Later", null);
                s = later.addNewTestSuite("S");
                c = s.addNewTestCase("C");
                o = ((WsdlInterface) later.addNewInterface("I", "wsdl")).addNewOperation("O");
                v = later.addNewMockService("V");
                m = v.addNewMockOperation("M");
                // p, the first project, is expected last because the menu removes it after the
                // event-thread block.
                expected.addAll(List.of(c, o, m, p));
                s.removeTestCase(c);
                o.getInterface().removeOperation(o);
                v.removeMockOperation(m);
                // Selecting p makes Remove Project act on it, and the queued true confirms the
                // removal.
                UISupport.select(p);
            });
            TestApp.DIALOGS.answers.add(true);
            click(item(fileMenu(), "Remove Project"));
        } finally {
            StartupTimeLoggerTest.switchBack();
            EventBus.getEventBus().unregister(this);
        }
        // Checked after switchBack, so a message posted while closing the workspace, which still
        // holds the second project's remaining items, would make the lists differ.
        assertEquals(expected, deleted);
    }
}
