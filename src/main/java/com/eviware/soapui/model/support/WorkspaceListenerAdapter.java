/*
 * Empty implementations of all WorkspaceListener callbacks, for project add, remove, open and
 * close and workspace switches, so a subclass overrides only the events it handles.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;

public class WorkspaceListenerAdapter implements WorkspaceListener {

    public void projectAdded(Project project) {
    }

    public void projectRemoved(Project project) {
    }

    public void projectOpened(Project project) {
    }

    public void projectClosed(Project project) {
    }

    public void workspaceSwitched(Workspace workspace) {
    }
}
