package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

/**
 * Told when projects of the workspace are added, removed, opened or closed, and when another
 * workspace file is loaded.
 */
public interface WorkspaceListener {

    void projectAdded(Project project);

    void projectRemoved(Project project);

    void projectOpened(Project project);

    void projectClosed(Project project);

    /**
     * Called after another workspace file has been loaded into this same Workspace object.
     */
    void workspaceSwitched(Workspace workspace);
}
