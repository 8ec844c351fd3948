/*
 * Asks for a workspace XML file, starting at the current workspace path, and switches the
 * workspace to it.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

/**
 * Opens another workspace file in place of the current workspace.
 */
public class SwitchWorkspaceAction extends AbstractSoapUIAction<WorkspaceImpl> {

    public SwitchWorkspaceAction() {
        super("SwitchWorkspaceAction", "Switch Workspace", "Opens another workspace");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        File file = UISupport.getFileDialogs().open(null, "Switch Workspace", ".xml", "Workspace XML (*.xml)", workspace.getPath());
        // Cancelling or picking the current file does nothing; paths are compared in absolute
        // form, so relative and absolute paths to one file match.
        if (file == null || file.getAbsolutePath().equals(new File(workspace.getPath()).getAbsolutePath())) {
            return;
        }
        try {
            // An unreadable file throws before the switch changes anything, and the error is
            // shown.
            workspace.switchWorkspace(file);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
