package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.support.SoapUIException;

import java.io.File;
import java.util.List;

/**
 * The open workspace: a named list of projects, kept in a workspace file that lists their paths.
 */
public interface Workspace extends ModelItem {

    void setName(String name);

    /**
     * Path of the workspace file.
     */
    String getPath();

    List<? extends Project> getProjectList();

    /**
     * Indexes accepted by getProjectAt run from 0 to this count minus one.
     */
    int getProjectCount();

    Project getProjectAt(int index);

    /**
     * Creates an empty project; a null file leaves it unsaved until it gets a path.
     */
    Project createProject(String name, File file) throws SoapUIException;

    /**
     * Adds the project stored in the file at path to this workspace.
     */
    Project importProject(String path) throws SoapUIException;

    void removeProject(Project project);

    /**
     * Saves the current workspace and loads the given workspace file into this object.
     */
    void switchWorkspace(File file) throws SoapUIException;

    /**
     * Writes the workspace file that lists the project paths.
     */
    void save() throws SoapUIException;

    /**
     * Saves all projects and the workspace file.
     */
    SaveStatus onClose();

    /**
     * Rewrites the files of projects that were saved in an older format.
     */
    void ensureProjectsCompatibilityOnStart();

    /**
     * Listeners hear of project changes and of switchWorkspace loading another file.
     */
    void addWorkspaceListener(WorkspaceListener listener);
}
