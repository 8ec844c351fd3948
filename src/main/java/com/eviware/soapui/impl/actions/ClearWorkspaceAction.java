/*
 * Asks for confirmation, then removes each project through WorkspaceImpl.removeProject, so each
 * one's mock services are stopped and listeners hear of each removal.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.util.ArrayList;

/**
 * Removes every project from the workspace; the project files stay on disk.
 */
public class ClearWorkspaceAction extends AbstractSoapUIAction<WorkspaceImpl> {

    public ClearWorkspaceAction() {
        super("ClearWorkspaceAction", "Clear Workspace", "Removes all projects from the current workspace");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        // An empty workspace returns at once without asking.
        if (workspace.getProjectList().isEmpty()
                || !UISupport.confirm("Remove all projects from workspace [" + workspace.getName() + "]?", "Clear Workspace")) {
            return;
        }
        // Loops over a copy because removeProject shrinks the live project list.
        for (Project project : new ArrayList<Project>(workspace.getProjectList())) {
            workspace.removeProject(project);
        }
    }
}
