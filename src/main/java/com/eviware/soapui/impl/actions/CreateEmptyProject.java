package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Adds a new project without definitions to the workspace, under a name the user gives.
 */
public class CreateEmptyProject extends AbstractSoapUIAction<WorkspaceImpl> {

    public CreateEmptyProject() {
        super("CreateEmptyProject", "New Empty Project", "Creates a new empty project");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        String name = UISupport.prompt("Specify the name of the project", "New Empty Project",
                "Project " + (workspace.getProjectList().size() + 1));
        if (name == null || name.isBlank()) {
            return;
        }
        try {
            Project project = workspace.createProject(name.trim(), null);
            UISupport.select(project);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
