/*
 * Prompts for a name and turns it into a file name beside the workspace file. It then creates and
 * selects the project through WorkspaceImpl.createProject. Blank names and existing files are
 * refused.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

/**
 * Adds a new project without definitions to the workspace, under a name the user gives; its file
 * is made beside the workspace file, so the workspace saves it.
 */
public class CreateEmptyProject extends AbstractSoapUIAction<WorkspaceImpl> {

    public CreateEmptyProject() {
        super("CreateEmptyProject", "New Empty Project", "Creates a new empty project");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        // Suggests the next number, e.g. "Project 3" when two projects exist.
        String name = UISupport.prompt("Specify the name of the project", "New Empty Project",
                "Project " + (workspace.getProjectList().size() + 1));
        // Null means the dialog was cancelled.
        if (name == null) {
            return;
        }
        if (name.isBlank()) {
            UISupport.showErrorMessage("The project name must not be empty");
            return;
        }
        // Characters other than letters, digits, underscore, space, dot and hyphen become
        // underscores, e.g. "Orders: v2" gives "Orders_ v2-project.xml"; the project name itself
        // keeps its original characters.
        File file = new File(new File(workspace.getPath()).getParentFile(), name.trim().replaceAll("[^\\w .-]", "_") + "-project.xml");
        // Refuses an existing file, so createProject's save cannot write over it.
        if (file.exists()) {
            UISupport.showErrorMessage("Project file [" + file + "] already exists");
            return;
        }
        file.getParentFile().mkdirs();
        try {
            Project project = workspace.createProject(name.trim(), file);
            UISupport.select(project);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
