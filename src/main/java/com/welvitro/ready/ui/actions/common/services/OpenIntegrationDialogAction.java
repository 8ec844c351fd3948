/*
 * Asks for a Git repository, suggests a folder named after it, clones it with the git command and
 * imports every top-level .xml file in the clone. Each step stops quietly on a cancel and shows a
 * message on a failure.
 */
package com.welvitro.ready.ui.actions.common.services;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Creates projects through the Git integration: clones a repository the user names into a folder
 * the user chooses and adds the project files found at its top level to the workspace.
 */
public class OpenIntegrationDialogAction extends AbstractSoapUIAction<WorkspaceImpl> {

    public OpenIntegrationDialogAction() {
        super("OpenIntegrationDialogAction", "Create Project via Integration", "Creates a project from a Git repository");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        String url = UISupport.prompt("Git repository URL to clone", "Create Project via Integration", "");
        // A cancelled prompt gives null; a blank answer is treated the same way.
        if (url == null || url.isBlank()) {
            return;
        }
        // Removes a trailing ".git" and slashes, then everything up to the last slash or colon.
        // For example "host:team/orders.git/" gives "orders".
        String name = url.trim().replaceAll("(\\.git)?/*$", "").replaceAll(".*[/:]", "");
        File folder = UISupport.getFileDialogs().saveAs(null, "Clone into folder", null, null, new File(name));
        if (folder == null) {
            return;
        }
        try {
            // Arguments are passed as a list, with no shell. Error output is merged so one stream
            // holds all of git's text for the failure message.
            Process process = new ProcessBuilder("git", "clone", url.trim(), folder.getAbsolutePath())
                    .redirectErrorStream(true).start();
            // Reading the output to the end before waitFor keeps git from blocking on a full
            // output pipe.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                UISupport.showErrorMessage("git clone failed:\n" + output);
                return;
            }
            // Only .xml files directly in the clone folder count; subfolders are not searched.
            // listFiles returns null if the path is not a readable directory.
            File[] projectFiles = folder.listFiles((dir, file) -> file.endsWith(".xml"));
            if (projectFiles == null || projectFiles.length == 0) {
                UISupport.showInfoMessage("No project files found in " + folder);
                return;
            }
            for (File projectFile : projectFiles) {
                workspace.importProject(projectFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any exception from starting git, reading, waiting or importing ends the action with
            // an error dialog.
            UISupport.showErrorMessage(e);
        }
    }
}
