/*
 * Prompts with the current name; a different non-blank name is set, the workspace file is written
 * and the workspace selected.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Renames the workspace, saves its file and shows it under the new name.
 */
public class RenameWorkspaceAction extends AbstractSoapUIAction<WorkspaceImpl> {

    public RenameWorkspaceAction() {
        super("RenameWorkspaceAction", "Rename Workspace", "Renames the current workspace");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        String name = UISupport.prompt("Specify the new name of the workspace", "Rename Workspace", workspace.getName());
        // Cancel, blank input or the same name after trimming leave everything untouched.
        if (name == null || name.isBlank() || name.trim().equals(workspace.getName())) {
            return;
        }
        try {
            // The name changes before saving, so if save throws the new name stays in memory while
            // the file keeps the old one.
            workspace.setName(name.trim());
            workspace.save();
            UISupport.select(workspace);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
