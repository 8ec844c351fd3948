/*
 * Tests the GUI driver the way an outside client reaches it: through a JMX proxy to the MBean the
 * started program registers on the platform server. Each test writes its project, workspace and
 * definition files into a per-test temporary directory, calls the driver, and then checks the
 * workspace model, the navigator tree, files on disk or live HTTP endpoints. A cleanup step
 * removes every project whose file lies in that directory, so the shared workspace carries nothing
 * over between tests. Reads of Swing state go through onEdt, so they run on the event thread after
 * the work queued before them.
 */
package com.welvitro.ready.ui.performance;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.performance.GuiDriverResponse.Status;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Drives the program through the GUI driver as registered on the platform MBean server.
 */
class CommonGuiDriverTest {
    /**
     * One binding with two operations, only the first carrying a soapAction; the tests expect one
     * interface named HelloBinding holding SayHello and SayBye.
     */
    private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
            + " targetNamespace='urn:hello'><portType name='HelloPort'/><binding name='HelloBinding' type='HelloPort'>"
            + "<operation name='SayHello'><soap:operation soapAction='sayHello'/></operation><operation name='SayBye'/></binding></definitions>";
    /**
     * Nested resources: pets has a GET with id listPets, and {petId} has a GET with id getPet and
     * a DELETE without an id, which the tests expect to be named by its method.
     */
    private static final String WADL = "<application xmlns='http://wadl.dev.java.net/2009/02'><resources base='http://localhost/api'>"
            + "<resource path='pets'><method name='GET' id='listPets'/><resource path='{petId}'><method name='GET' id='getPet'/>"
            + "<method name='DELETE'/></resource></resource></resources></application>";
    /**
     * Set once in start and shared by every test, like the workspace below.
     */
    private static CommonGuiDriverMBean driver;
    private static Workspace workspace;
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        // Each proxy call goes through the platform MBean server to the object registered under
        // this name, so TestApp.start must have registered it; otherwise the calls fail.
        driver = JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                new ObjectName("com.welvitro.ready:type=CommonGuiDriver"), CommonGuiDriverMBean.class);
        workspace = ApplicationEnvironment.getWorkspace();
    }

    @AfterEach
    void removeProjects() {
        // The list is copied because projects are removed while looping. Only projects saved under
        // this test's directory go; projects with no path, or a path elsewhere, stay.
        for (Project project : new ArrayList<>(workspace.getProjectList())) {
            if (project.getPath() != null && project.getPath().startsWith(dir.toString())) {
                workspace.removeProject(project);
            }
        }
    }

    @Test
    void loadsWorkspaceImportsAndClearsProjects() throws Exception {
        // The workspace in use before the test, loaded again in finally so later tests see it.
        String original = workspace.getPath();
        // write returns the path, which is pasted into the workspace file as the listed project's
        // path.
        Path ws = write("ws.xml", "<workspace name='DriverWs'><project path='" + write("p.xml", "<project name='Listed'/>") + "'/></workspace>");
        try {
            assertEquals(Status.OK, driver.loadWorkspace(ws.toString()).getStatus());
            assertEquals("DriverWs", workspace.getName());
            assertEquals(List.of("Listed"), names(workspace.getProjectList()));
            // A truncated workspace file must give a SoapUIException response, leave the loaded
            // workspace unchanged and leave the file itself unwritten.
            Path broken = write("broken.xml", "<workspace><broken");
            GuiDriverResponse failed = driver.loadWorkspace(broken.toString());
            assertEquals("com.eviware.soapui.support.SoapUIException", failed.getErrorClass());
            assertEquals(List.of("Listed"), names(workspace.getProjectList()), "a broken file leaves the workspace as it is");
            assertEquals("<workspace><broken", Files.readString(broken));

            assertEquals("Imported", driver.importProject(write("i.xml", "<project name='Imported'/>").toString()).getModelItemName());
            assertTrue(navigatorNames().contains("Imported"));
            // Neither a missing file nor a file whose root is not a project is added: the count
            // stays at 2, Listed plus Imported.
            assertEquals(Status.ERROR, driver.importProject(dir.resolve("missing.xml").toString()).getStatus());
            assertEquals(Status.ERROR, driver.importProject(write("bad.xml", "<notaproject/>").toString()).getStatus());
            assertEquals(2, workspace.getProjectCount());
            driver.clearWorkspace();
            assertEquals(0, workspace.getProjectCount());
            // After clearing, only the workspace's own root node is left in the navigator.
            assertEquals(List.of("DriverWs"), navigatorNames());
        } finally {
            driver.loadWorkspace(original);
        }
    }

    @Test
    void createsProjectsFromDefinitions() throws Exception {
        // The location ends with a separator; the tests then expect a project file named after the
        // project directly in the temporary directory.
        String location = dir + File.separator;
        WsdlProject soap = project(driver.createNewProject(location, "Soap", DefinitionType.WSDL, write("h.wsdl", WSDL).toString()));
        assertTrue(Files.isRegularFile(dir.resolve("Soap")));
        assertEquals(List.of("HelloBinding"), names(soap.getInterfaceList()));
        assertEquals(List.of("SayHello", "SayBye"), names(soap.getInterfaceList().get(0).getChildren()));
        assertTrue(navigatorNames().containsAll(List.of("Soap", "HelloBinding", "SayHello", "SayBye")));

        WsdlProject rest = project(driver.createNewProject(location, "Rest", DefinitionType.WADL, write("p.wadl", WADL).toString()));
        assertEquals(List.of("Service 1"), names(rest.getInterfaceList()));
        assertEquals(List.of("/pets", "/pets/{petId}"), names(rest.getInterfaceList().get(0).getChildren()));
        // The second child of the service is /pets/{petId}; its children are its two methods.
        assertEquals(List.of("getPet", "DELETE"), names(rest.getInterfaceList().get(0).getChildren().get(1).getChildren()));

        // A null definition type and path give a project with no children that is still saved to a
        // file.
        assertTrue(project(driver.createNewProject(location, "Empty", null, null)).getChildren().isEmpty());
        assertTrue(Files.isRegularFile(dir.resolve("Empty")));
    }

    @Test
    void failedCreationsGiveErrorResponses() throws Exception {
        String location = dir + File.separator;
        assertError("Failed to add WADL definition!", driver.createNewProject(location, "Bad", DefinitionType.WADL, write("b.wadl", "<application><x").toString()));
        // The failed creation still leaves a project named Bad; a null parent id searches the
        // whole workspace.
        Project bad = (Project) ModelSupport.findModelItemById(driver.findModelItemsByName(null, "Bad").get(0), workspace);
        assertTrue(bad.getChildren().isEmpty(), "the failed service is removed");
        assertError("Failed to add WSDL definition", driver.createNewProject(location, "NoWsdl", DefinitionType.WSDL, dir.resolve("none.wsdl").toString()));
        assertError("New project name is not specified!", driver.createNewProject(location, "", DefinitionType.WSDL, "x"));
    }

    @Test
    void findsShowsClosesAndRemovesItems() throws Exception {
        String projectId = driver.createNewProject(dir + File.separator, "Shown", DefinitionType.WSDL, write("h.wsdl", WSDL).toString()).getModelItemId();
        // The search ignores case and covers the descendants of the given parent.
        List<String> found = driver.findModelItemsByName(projectId, "SAYHELLO");
        assertEquals(1, found.size());
        assertTrue(driver.findModelItemsByName(null, "sayhello").containsAll(found));
        assertEquals(List.of(), driver.findModelItemsByName(found.get(0), "SayHello"), "the parent itself is not included");

        assertEquals("SayHello", driver.showModelItem(found.get(0)).getModelItemName());
        assertEquals(found.get(0), onEdt(() -> currentPanel().getModelItem().getId()));
        // A tool can be shown with no model item.
        assertEquals(Status.OK, driver.showModelItem(null, ReadyApiTool.PROJECTS).getStatus());
        assertTrue(driver.closeModelItemPanel(found.get(0)));
        // Holds only if the shown operation's panel was the sole open panel.
        assertNull(onEdt(CommonGuiDriverTest::currentPanel));
        assertFalse(driver.closeModelItemPanel("no-such-id"));

        // An operation's id is refused; only a project id is removed, and only once.
        assertFalse(driver.removeProject(found.get(0)));
        assertTrue(driver.removeProject(projectId));
        assertFalse(driver.removeProject(projectId));
        assertFalse(navigatorNames().contains("Shown"));
    }

    @Test
    void executesRegisteredActions() throws Exception {
        Path settings = ReadyApiPaths.userSettingsDir().resolve("settings.xml");
        // The file is deleted first, so finding it afterwards proves the action wrote it.
        Files.deleteIfExists(settings);
        // An empty target id resolves to the workspace, as the returned id shows.
        GuiDriverResponse saved = driver.executeAction("SavePreferencesAction", "", null);
        assertEquals(Status.OK, saved.getStatus());
        assertEquals(workspace.getId(), saved.getModelItemId());
        assertTrue(Files.isRegularFile(settings));
        // An unknown action name surfaces as a NullPointerException in the response.
        assertEquals("java.lang.NullPointerException", driver.executeAction("NoSuchAction", null, null).getErrorClass());
        String projectId = driver.createNewProject(dir + File.separator, "Target", null, null).getModelItemId();
        // This action applied to a project fails with a ClassCastException, and the response still
        // names the target.
        GuiDriverResponse failed = driver.executeAction("SavePreferencesAction", projectId, null);
        assertEquals("java.lang.ClassCastException", failed.getErrorClass());
        assertEquals("Target", failed.getModelItemName());
    }

    @Test
    void startsVirtualServicesThatAnswerOnLocalhost() throws Exception {
        // Two services share the name Virt, one SOAP and one REST, and every service has port 0 in
        // the file.
        String projectId = driver.importProject(write("virt.xml", "<project name='Virts'>"
                + "<mockService name='Virt' port='0' path='/hello'><mockOperation name='SayHello'><mockResponse name='r'>Hi SOAP</mockResponse></mockOperation></mockService>"
                + "<restMockService name='Virt' port='0' path='/same'/>"
                + "<restMockService name='RestVirt' port='0' path='/api'><mockOperation name='GET /pets' method='GET' path='/pets'>"
                + "<mockResponse name='r'>[\"Rex\"]</mockResponse></mockOperation></restMockService></project>").toString()).getModelItemId();
        WsdlProject project = (WsdlProject) ModelSupport.findModelItemById(projectId, workspace);
        assertTrue(driver.startVirt(projectId, "Virt"));
        WsdlMockService soap = project.getMockServiceByName("Virt");
        // A name matching both kinds starts the SOAP one, so the REST Virt stays stopped.
        assertFalse(project.getRestMockServiceByName("Virt").isRunning(), "SOAP services are looked up first");
        // The request goes to the port the running service reports, not the 0 in the file.
        assertEquals("Hi SOAP", get(HttpRequest.newBuilder(URI.create("http://localhost:" + soap.getPort() + "/hello"))
                .header("SOAPAction", "sayHello").POST(HttpRequest.BodyPublishers.ofString("<SayHello/>"))));
        assertTrue(driver.startVirt(projectId, "RestVirt"));
        assertEquals("[\"Rex\"]", get(HttpRequest.newBuilder(URI.create("http://localhost:" + project.getRestMockServiceByName("RestVirt").getPort() + "/api/pets"))));
        // An unknown service name or project id gives false.
        assertFalse(driver.startVirt(projectId, "Nope"));
        assertFalse(driver.startVirt("no-such-id", "Virt"));
        driver.removeProject(projectId);
        assertFalse(soap.isRunning(), "removing the project stops its services");
    }

    @Test
    void reportsMemoryAndLoadedState() {
        assertTrue(driver.isRIALoaded());
        long used = driver.getMemoryConsumption();
        // Used memory must be positive and no more than the maximum heap.
        assertTrue(used > 0 && used <= Runtime.getRuntime().maxMemory(), String.valueOf(used));
    }

    private static void assertError(String message, GuiDriverResponse response) {
        assertEquals(Status.ERROR, response.getStatus());
        // The stack trace comes back on a single line, with frames joined by " / at ", and begins
        // with the exception class and message.
        assertTrue(response.getStackTrace().startsWith("java.lang.Exception: " + message + " / at "), response.getStackTrace());
        assertFalse(response.getStackTrace().contains("\n"));
    }

    private static WsdlProject project(GuiDriverResponse response) {
        // The supplier prints the whole response only when the assertion fails.
        assertEquals(Status.OK, response.getStatus(), response::toString);
        return (WsdlProject) ModelSupport.findModelItemById(response.getModelItemId(), workspace);
    }

    private static String get(HttpRequest.Builder request) throws Exception {
        // The body is returned whatever the status code.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private Path write(String name, String content) throws Exception {
        // Files.writeString returns the path it wrote, so callers can pass it on directly.
        return Files.writeString(dir.resolve(name), content);
    }

    private static List<String> names(List<? extends ModelItem> items) {
        List<String> names = new ArrayList<>();
        items.forEach(item -> names.add(item.getName()));
        return names;
    }

    private static DesktopPanel currentPanel() {
        return ApplicationEnvironment.getDesktop().getCurrentPanel();
    }

    private static <T> T onEdt(java.util.concurrent.Callable<T> callable) throws Exception {
        // A one-slot list holding null acts as a mutable holder the lambda can fill. A checked
        // exception is wrapped in IllegalStateException, which invokeAndWait reports to the caller
        // as an InvocationTargetException.
        List<T> result = new ArrayList<>(Collections.singletonList(null));
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(0, callable.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    /**
     * Names of the navigator's nodes, once the refreshes queued so far have run.
     */
    private static List<String> navigatorNames() throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            // Preorder lists the root first, then each subtree depth first; every node's user
            // object must be a ModelItem or the cast fails.
            Collections.list(((DefaultMutableTreeNode) findNavigator(TestApp.mainFrame()).getModel().getRoot()).preorderEnumeration())
                    .forEach(node -> names.add(((ModelItem) ((DefaultMutableTreeNode) node).getUserObject()).getName()));
            return names;
        });
    }

    /**
     * Depth-first search for the JTree named Navigator; null when none is found, and
     * navigatorNames then fails with a NullPointerException.
     */
    private static JTree findNavigator(Container container) {
        for (Component component : container.getComponents()) {
            JTree tree = component instanceof JTree && "Navigator".equals(component.getName()) ? (JTree) component
                    : component instanceof Container ? findNavigator((Container) component) : null;
            if (tree != null) {
                return tree;
            }
        }
        return null;
    }
}
