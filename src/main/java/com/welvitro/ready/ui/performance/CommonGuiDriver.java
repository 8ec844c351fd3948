/*
 * Lets a remote client drive the running application's workspace and UI through an MBean: it
 * imports, creates, removes and loads projects, runs registered actions, shows or closes item
 * panels and starts virtual services. Ids are always resolved through getModelItemById, so every
 * lookup searches the same workspace. Calls that return a GuiDriverResponse start a StopWatch on
 * entry and report the elapsed time with the result. Showing a module without an item is
 * synchronous: showModelItem waits on this object's monitor until handleModuleWasShownMessage,
 * delivered through the event bus registration made in the constructor, sets the shared flag and
 * notifies.
 */
package com.welvitro.ready.ui.performance;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ModuleDisplayedMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test bean to execute the UI actions by the test automation tools via the JMX.
 */

@ReadyApiEventHandler
public class CommonGuiDriver implements CommonGuiDriverMBean, AutoCloseable{
    public static final Logger logger = LoggerFactory.getLogger(CommonGuiDriver.class);
    /**
     * Milliseconds passed to Object.wait, so displaying a module blocks the caller for at most
     * about 20 seconds while waiting for the displayed message.
     */
    private static final int DISPLAY_MODULE_TIMEOUT = 20000;
    public static boolean isRIALoaded = false;

    /**
     * Static and volatile, so it is shared by every instance; showModelItem clears it before each
     * display request and the event handler sets it, both while holding this instance's monitor.
     */
    private static volatile boolean isModuleDisplayed = false;
    private final SoapUIProCore soapUICore = SoapUIProCore.getInstance();
    /**
     * Captured once at construction; loadWorkspace switches this same object in place rather than
     * replacing the field.
     */
    private Workspace workspace = ApplicationEnvironment.getWorkspace();

    public CommonGuiDriver() {
        // Registration is what routes ModuleDisplayedMessage to handleModuleWasShownMessage;
        // without it every module display would end in the timeout error.
        EventBus.getEventBus().register(this);
    }

    public GuiDriverResponse importProject(String filePath) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try {
            Project project = workspace.importProject(filePath);
            return makeSuccessResponse(stopWatch, project);
        } catch (SoapUIException e) {
            // The item is null because the import produced no project to report.
            return makeErrorResponse(stopWatch, null, e);
        }
    }

    /**
     * Returns false both when the id resolves to nothing and when it resolves to an item that is
     * not a project.
     */
    public boolean removeProject(String projectId) {
        ModelItem project = getModelItemById(projectId);
        if (project instanceof Project) {
            workspace.removeProject((Project) project);
            return true;
        }
        return false;
    }

    public void clearWorkspace() {
        // Re-reads the count on each pass and removes the first project until none remain, so an
        // empty workspace is left untouched.
        while (workspace.getProjectCount() > 0) {
            workspace.removeProject(workspace.getProjectAt(0));
        }
    }

    public GuiDriverResponse executeAction(String actionId, String modelItemId, String param) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // A blank or null id targets the workspace itself; a non-blank id that does not resolve
        // hands a null item to the action.
        ModelItem modelItem = StringUtils.isNotBlank(modelItemId) ? getModelItemById(modelItemId) : workspace;
        SoapUIAction action = soapUICore.getActionRegistry().getAction(actionId);
        // Catching Throwable turns any failure inside the action into an ERROR response instead of
        // letting it propagate back over JMX.
        try {
            action.perform(modelItem, param);
        } catch (Throwable e) {
            logger.error("Couldn't execute action from MBean", e);
            return makeErrorResponse(stopWatch, modelItem, e);
        }
        return makeSuccessResponse(stopWatch, modelItem);
    }

    /**
     * A null parent id searches from the workspace root; a non-null id that does not resolve
     * finds nothing.
     */
    public List<String> findModelItemsByName(String parentModelItemId, String name) {
        ModelItem parent = (parentModelItemId == null) ? workspace : getModelItemById(parentModelItemId);
        if (parent == null) {
            return new ArrayList<>();
        }
        return getIdsForItemsNamed(name, parent);

    }

    /**
     * Walks the tree depth-first in pre-order with a case-insensitive match, so a matching child's
     * id comes before the ids of its matching descendants, and the starting parent is never tested
     * itself. The name must be non-null whenever the parent has children.
     */
    private List<String> getIdsForItemsNamed(String name, ModelItem parent) {
        List<String> itemIds = new ArrayList<>();
        List<? extends ModelItem> children = parent.getChildren();
        for (ModelItem child : children) {
            if (name.equalsIgnoreCase(child.getName()))
                itemIds.add(child.getId());
            itemIds.addAll(getIdsForItemsNamed(name, child));
        }
        return itemIds;
    }

    public GuiDriverResponse showModelItem(String modelItemId) {
        return showModelItem(modelItemId, null);
    }

    public GuiDriverResponse showModelItem(String modelItemId, ReadyApiTool tool) {
        // With no tool the module id is null.
        String moduleID = tool == null ? null : tool.getId();
        // The lookup runs before the watch starts, so its cost is not counted in timeTaken.
        ModelItem modelItem = getModelItemById(modelItemId);
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();

        // The branch depends on the raw id, not the resolved item: an id that resolves to nothing
        // still goes to displayItem with a null item.
        if (modelItemId == null) {
            synchronized (this) {
                try {
                    // Cleared before the request so a message from an earlier display cannot
                    // satisfy this wait.
                    isModuleDisplayed = false;
                    UISupport.displayModule(moduleID);
                    // wait releases the monitor so the handler can enter and notify; if it returns
                    // without the flag set, the call is reported as a TimeoutException. For
                    // example, a message arriving after 3 seconds ends the wait then and yields OK
                    // with about 3000 ms.
                    wait(DISPLAY_MODULE_TIMEOUT);
                    if (!isModuleDisplayed) {
                        throw new TimeoutException("Display module timeout.");
                    }
                } catch (Exception e) {
                    logger.error("Couldn't display module: " + moduleID, e);
                    return makeErrorResponse(stopWatch, modelItem, e);
                }
            }

        } else {
            UISupport.displayItem(modelItem, moduleID);

        }
        return makeSuccessResponse(stopWatch, modelItem);
    }

    public boolean closeModelItemPanel(String modelItemId) {
        try {
            ModelItem modelItem = getModelItemById(modelItemId);
            SoapUIDesktop desktop = ApplicationEnvironment.getDesktop();
            // Reports false instead of throwing when the item or the desktop is absent.
            if (modelItem == null || desktop == null) {
                return false;
            }
            desktop.closeDesktopPanel(modelItem);
            return true;
        } catch (Exception e) {
            logger.error("Couldn't close desktop panel", e);
            return false;
        }
    }

    @Override
    public boolean startVirt(String projectId, String virtName) {
        // Returns true only when start completes without an exception; a missing project, a
        // missing service or a start failure is logged and reported as false.
        ModelItem modelItem = getModelItemById(projectId);
        boolean started = false;
        if (modelItem instanceof Project) {
            Project project = ((Project) modelItem);
            GenericMockService virt = findVirt(virtName, project);
            if (virt != null) {
                try {
                    virt.start();
                    started = true;
                } catch (Exception e) {
                    logger.error("Error when starting the virtual service [" + virtName + "]", e);
                }
            } else {
                logger.warn("The virtual service {} not found in project {}", virtName, project.getName());
            }
        } else {
            logger.warn("No project found for ID {}", projectId);
        }
        return started;
    }

    /**
     * Looks up a SOAP mock service by name first and falls back to the REST one, so if both kinds
     * share a name the SOAP service is chosen.
     */
    private GenericMockService findVirt(String virtName, Project project) {
        Object mockServiceByName = project.getMockServiceByName(virtName);
        if (mockServiceByName == null) {
            mockServiceByName = project.getRestMockServiceByName(virtName);
        }
        return (GenericMockService) mockServiceByName;
    }

    /**
     * The time is read from the still-running watch, so timeTaken is the elapsed milliseconds up
     * to this point; a null item gives a null id and name.
     */
    protected GuiDriverResponse makeSuccessResponse(StopWatch stopWatch, ModelItem item) {
        String modelItemId = item == null ? null : item.getId();
        String modelItemName = item == null ? null : item.getName();
        return new GuiDriverResponse(stopWatch.getTime(), modelItemId, modelItemName, null);
    }

    /**
     * Same as the success response except that the non-null Throwable marks the response as ERROR.
     */
    protected GuiDriverResponse makeErrorResponse(StopWatch stopWatch, ModelItem item, Throwable e) {
        String modelItemId = item == null ? null : item.getId();
        String modelItemName = item == null ? null : item.getName();
        return new GuiDriverResponse(stopWatch.getTime(), modelItemId, modelItemName, e);
    }

    public GuiDriverResponse loadWorkspace(String filePath) {
        File workspaceFile = new File(filePath);
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try {
            // Switches the existing workspace object, so the response reports that same workspace
            // item on success or failure.
            workspace.switchWorkspace(workspaceFile);
        } catch (SoapUIException e) {
            return makeErrorResponse(stopWatch, workspace, e);
        }
        return makeSuccessResponse(stopWatch, workspace);
    }

    public long getMemoryConsumption() {
        Runtime runtime = Runtime.getRuntime();
        // Bytes currently used on the heap, as total minus free: 512 MB total with 200 MB free
        // gives 312 MB.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    @Override
    public void exitReadyApi() {
        logger.info("JMX test bean shutting down " + ReadyApiCoreModule.READY_API_NAME + " ...");
        // Exits from a separate thread after about a second so this JMX call can return to its
        // caller before the JVM stops.
        new Thread(() -> {
            try {
                // An interrupt only shortens the delay; the exit still follows.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                //just exit
            }
            System.exit(0);
        }).start();
    }

    @Override
    public boolean isRIALoaded() {
        // Reads the public static flag; nothing in this class assigns it.
        return isRIALoaded;
    }

    @Override
    public GuiDriverResponse createNewProject(String projectLocation, String projectName, DefinitionType definitionType, String definitionUrl) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();

        // Both name and location must be non-empty, although the message mentions only the name.
        if (projectName == null || projectName.length() == 0 || projectLocation == null || projectLocation.length() == 0) {
            return makeErrorResponse(stopWatch, workspace, new Exception("New project name is not specified!"));

        }
        Project project = null;
        try {
            // The path is plain concatenation with no separator: "/tmp/projects/" with "Demo"
            // gives "/tmp/projects/Demo", while "/tmp/projects" gives "/tmp/projectsDemo".
            project = workspace.createProject(projectName, new File(projectLocation + projectName));
        } catch (SoapUIException e) {
            // The original exception is replaced by a generic one, so its cause does not reach the
            // response.
            return makeErrorResponse(stopWatch, workspace, new Exception("Failed to create the new project!"));
        }
        // The cast requires the workspace to create WsdlProject instances, which the interface
        // import calls below need.
        WsdlProject wsdlProject = (WsdlProject) project;

        if (definitionType == DefinitionType.WADL) {
            // The new REST interface is named by ModelItemNamer from "Service" against the
            // project's existing interfaces and selected before the import.
            RestService restService = (RestService) wsdlProject.addNewInterface(ModelItemNamer.createName("Service", project.getInterfaceList()), "rest");
            UISupport.select(restService);
            try {
                new WadlImporter(restService).importDefinition(definitionUrl);
            } catch (ReadyApiXmlException | CancelException e) {
                // Removes the half-built interface on failure; the project itself stays in the
                // workspace.
                wsdlProject.removeInterface(restService);
                return makeErrorResponse(stopWatch, workspace, new Exception("Failed to add WADL definition!"));
            } catch (Exception e) {
                wsdlProject.removeInterface(restService);
                return makeErrorResponse(stopWatch, workspace, new Exception("Failed to add WADL definition!"));
            }
        } else if (definitionType == DefinitionType.WSDL) {
            try {
                WsdlInterfaceFactory.importWsdl(wsdlProject, definitionUrl, false);
            } catch (SoapUIException e) {
                // A failed WSDL import leaves the already created project in the workspace.
                return makeErrorResponse(stopWatch, workspace, new Exception("Failed to add WSDL definition"));
            }
        }
        // Reached after a successful import or when the type is null, in which case the project is
        // created with no definition.
        UISupport.selectAndShow(project);
        return makeSuccessResponse(stopWatch, wsdlProject);
    }

    protected ModelItem getModelItemById(String modelItemId) {
        // Searches the whole workspace tree for the id.
        return ModelSupport.findModelItemById(modelItemId, workspace);
    }

    @Handler
    public void handleModuleWasShownMessage(ModuleDisplayedMessage message) {
        // notify needs this monitor, the one the waiting showModelItem thread released inside
        // wait.
        synchronized (this) {
            isModuleDisplayed = true;
            notify();
        }
    }

    @Override
    public void close() {
        // After this no display message reaches this instance.
        EventBus.getEventBus().unregister(this);
    }
}
