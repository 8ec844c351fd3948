/*
 * Prompts for a name, derives a new workspace file beside the current one and switches to it, then
 * names and saves it.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

/**
 * Creates a workspace file beside the current one, under a name the user gives, and switches to it.
 */
public class NewWorkspaceAction extends AbstractSoapUIAction<WorkspaceImpl> {

    public NewWorkspaceAction() {
        super("NewWorkspaceAction", "New Workspace", "Creates a new workspace");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        String name = UISupport.prompt("Specify the name of the new workspace", "New Workspace", "");
        if (name == null || name.isBlank()) {
            return;
        }
        // The name is trimmed but not otherwise changed, e.g. "Team" gives "Team-workspace.xml".
        File file = new File(new File(workspace.getPath()).getAbsoluteFile().getParentFile(), name.trim() + "-workspace.xml");
        if (file.exists()) {
            UISupport.showErrorMessage("Workspace file [" + file + "] already exists");
            return;
        }
        try {
            // The switch saves the current workspace to its old file, then reads the missing new
            // file as an empty workspace named "Projects".
            workspace.switchWorkspace(file);
            workspace.setName(name.trim());
            // Without this save the new file would not exist on disk yet.
            workspace.save();
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
