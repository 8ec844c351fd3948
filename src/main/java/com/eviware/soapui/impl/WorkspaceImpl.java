/*
 * Holds the open projects and the workspace name, loaded from and saved to an XML file that lists
 * each project by path. addProject, removeProject and switchWorkspace change the list and notify
 * listeners through fire. load only appends, so switchWorkspace empties the list before loading
 * another file. save rebuilds the file from scratch, and onClose saves each project with a path
 * before the workspace file.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.support.SoapUIException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * The workspace: its file is a &lt;workspace name=".."&gt; element with one &lt;project
 * path=".."/&gt; per project that has a file.
 */
public class WorkspaceImpl implements Workspace {
    private static final Logger log = LoggerFactory.getLogger(WorkspaceImpl.class);
    public static final String DEFAULT_NAME = "Projects";
    /**
     * Generated per instance and never written to the file, so it differs on every load.
     */
    private final String id = UUID.randomUUID().toString();
    private final List<WsdlProject> projects = new ArrayList<>();
    private final List<WorkspaceListener> listeners = new ArrayList<>();
    private File file;
    private String name;

    /**
     * Loads the workspace file; a missing or unreadable file gives an empty workspace.
     */
    public WorkspaceImpl(File workspaceFile) {
        // The file and default name are set before reading, so a failed read still leaves a
        // usable, empty workspace.
        file = workspaceFile;
        name = DEFAULT_NAME;
        try {
            load(workspaceFile, read(workspaceFile));
        } catch (SoapUIException e) {
            log.error("Failed to load workspace " + workspaceFile, e);
        }
    }

    /**
     * @return null for a missing file; a file that is not XML or whose root is not a workspace is refused
     */
    private static XmlConfig read(File workspaceFile) throws SoapUIException {
        if (!workspaceFile.isFile()) {
            return null;
        }
        try {
            Element element = XmlConfig.parse(Files.readString(workspaceFile.toPath()));
            if (!"workspace".equals(element.getLocalName())) {
                // Caught just below and wrapped, so callers see "Failed to read workspace" with
                // this exception as the cause.
                throw new SoapUIException("Not a workspace file: " + workspaceFile);
            }
            return new XmlConfig(element);
        } catch (Exception e) {
            throw new SoapUIException("Failed to read workspace " + workspaceFile, e);
        }
    }

    private void load(File workspaceFile, XmlConfig config) {
        file = workspaceFile;
        // Example: a root without a name attribute, or no file at all, gives "Projects".
        name = config == null || config.get("name") == null ? DEFAULT_NAME : config.get("name");
        for (Element element : config == null ? List.<Element>of() : config.children("project")) {
            try {
                // Each project loads on its own; one that fails is logged and skipped while the
                // rest still load.
                projects.add(new WsdlProjectPro(this, new File(element.getAttribute("path")), null));
            } catch (SoapUIException e) {
                log.error("Failed to load project " + element.getAttribute("path"), e);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModelItem getParent() {
        return null;
    }

    public List<WsdlProject> getChildren() {
        // The live list is returned; callers that remove projects while looping must iterate a
        // copy.
        return projects;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public List<WsdlProject> getProjectList() {
        return projects;
    }

    public int getProjectCount() {
        return projects.size();
    }

    public WsdlProject getProjectAt(int index) {
        return projects.get(index);
    }

    public WsdlProject createProject(String name, File projectFile) throws SoapUIException {
        WsdlProject project = new WsdlProjectPro(this, projectFile, name);
        // A null file gives a project with no path, which onClose skips and save leaves out of the
        // workspace file.
        if (projectFile != null) {
            try {
                project.save();
            } catch (Exception e) {
                // A failed save throws before addProject, so the project is not added and no
                // listener hears of it.
                throw new SoapUIException("Failed to save project " + projectFile, e);
            }
        }
        return addProject(project);
    }

    public WsdlProject importProject(String path) throws SoapUIException {
        File projectFile = new File(path);
        // A directory or a missing path throws.
        if (!projectFile.isFile()) {
            throw new SoapUIException("Project file not found: " + path);
        }
        return addProject(new WsdlProjectPro(this, projectFile, null));
    }

    private WsdlProject addProject(WsdlProject project) {
        projects.add(project);
        fire(listener -> listener.projectAdded(project));
        return project;
    }

    /**
     * Stops the project's virtual services; its file is left as it is.
     */
    public void removeProject(Project project) {
        // Only a project in the list is stopped and reported; removing one twice does nothing the
        // second time.
        if (projects.remove(project)) {
            stopMockServices(project);
            fire(listener -> listener.projectRemoved(project));
        }
    }

    private void stopMockServices(Project project) {
        project.getAllMockServices().values().forEach(mockService -> mockService.stop());
    }

    /**
     * The projects of the old workspace are reported closed and those of the new one opened; a file
     * that cannot be read leaves this workspace as it is.
     */
    public void switchWorkspace(File workspaceFile) throws SoapUIException {
        // Reading before saving and clearing lets a bad file throw with the workspace untouched; a
        // missing file reads as null and yields an empty workspace.
        XmlConfig config = read(workspaceFile);
        // Writes the current workspace to its old file before load replaces file; a save failure
        // also throws before any change.
        save();
        // A copy is kept because clear empties the list that the close events are about.
        List<WsdlProject> closed = new ArrayList<>(projects);
        projects.clear();
        for (WsdlProject project : closed) {
            stopMockServices(project);
            fire(listener -> listener.projectClosed(project));
        }
        load(workspaceFile, config);
        // Iterates a copy, so a listener that adds or removes projects does not disturb the loop.
        for (WsdlProject project : new ArrayList<>(projects)) {
            fire(listener -> listener.projectOpened(project));
        }
        fire(listener -> listener.workspaceSwitched(this));
    }

    public void save() throws SoapUIException {
        // A fresh document each time, so the file holds exactly the current name and projects.
        XmlConfig config = new XmlConfig("workspace");
        config.set("name", name);
        for (WsdlProject project : projects) {
            if (project.getPath() != null) {
                new XmlConfig(config.addChild("project")).set("path", project.getPath());
            }
        }
        try {
            // getAbsoluteFile gives a bare name such as "w.xml" a parent directory, where
            // getParentFile on the plain file would return null.
            file.getAbsoluteFile().getParentFile().mkdirs();
            config.save(file);
        } catch (Exception e) {
            throw new SoapUIException("Failed to save workspace " + file, e);
        }
    }

    /**
     * Projects without a file are not saved.
     */
    public SaveStatus onClose() {
        // Every project is tried even after a failure; any failure, of a project or of the
        // workspace, makes the result FAILED.
        SaveStatus status = SaveStatus.SUCCESS;
        for (WsdlProject project : projects) {
            if (project.getPath() != null) {
                try {
                    project.save();
                } catch (Exception e) {
                    log.error("Failed to save project " + project.getName(), e);
                    status = SaveStatus.FAILED;
                }
            }
        }
        try {
            // The workspace file is written even when a project save failed.
            save();
        } catch (SoapUIException e) {
            log.error(e.getMessage(), e);
            status = SaveStatus.FAILED;
        }
        return status;
    }

    public void ensureProjectsCompatibilityOnStart() {
        for (WsdlProject project : projects) {
            // Projects whose stored file version differs from FILE_VERSION are saved again; a
            // failure is only logged and the rest still run.
            if (project.getPath() != null && !WsdlProject.FILE_VERSION.equals(project.getFileVersion())) {
                try {
                    project.save();
                } catch (Exception e) {
                    log.error("Failed to update project file " + project.getPath(), e);
                }
            }
        }
    }

    private void fire(Consumer<WorkspaceListener> event) {
        // Copies the listener list, so a listener that registers another during an event does not
        // break the iteration.
        new ArrayList<>(listeners).forEach(event);
    }

    public void addWorkspaceListener(WorkspaceListener listener) {
        listeners.add(listener);
    }

    @Override
    public String toString() {
        return name;
    }
}
