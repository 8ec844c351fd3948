/*
 * Registers four actions in a fixed order, with a separator between the two that act on the whole
 * workspace and the two that act on one project. The project actions find their target with
 * getSelectedProject, which walks up from the navigator selection. Import and removal go through
 * WorkspaceImpl, so listeners are notified.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.welvitro.ready.ui.SelectedModelItemProvider;

import java.io.File;

import static com.eviware.soapui.support.action.SoapUIActionMapping.action;
import static com.eviware.soapui.support.action.SoapUIActionMapping.separator;

/**
 * The workspace's own actions, inserted into the File menu: import and save projects, and
 * save or remove the project selected in the navigator.
 */
public class WorkspaceImplActionGroup extends DefaultSoapUIActionGroup<WorkspaceImpl> {

    public WorkspaceImplActionGroup() {
        super("WorkspaceImplActions", "Workspace");
        // Mappings appear in the order they are added; only the first two get keystrokes.
        addMapping(action(new ImportProjectAction()).setKeyStroke("menu I"));
        addMapping(action(new SaveAllProjectsAction()).setKeyStroke("menu alt S"));
        addMapping(separator());
        addMapping(action(new SaveProjectAction()));
        addMapping(action(new RemoveProjectAction()));
    }

    private static Project getSelectedProject() {
        ModelItem item = SelectedModelItemProvider.getInstance().getSelectedModelItem();
        // Walks up parents, so any selected item beneath a project resolves to that project.
        while (item != null && !(item instanceof Project)) {
            item = item.getParent();
        }
        // With nothing selected, or no project among the ancestors, a hint is shown and null
        // returned; callers must check for null.
        if (item == null) {
            UISupport.showInfoMessage("Select a project in the navigator first.");
        }
        return (Project) item;
    }

    public static class ImportProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
        public ImportProjectAction() {
            super("ImportProjectAction", "Import Project", "Adds an existing project file to the workspace");
        }

        @Override
        public void perform(WorkspaceImpl workspace, Object param) {
            File file = UISupport.getFileDialogs().open(this, "Import Project", ".xml", "Project files (*.xml)", null);
            // Null means the dialog was cancelled.
            if (file == null) {
                return;
            }
            try {
                // importProject throws for a path that is not an existing file; the error is shown
                // and nothing is selected.
                UISupport.select(workspace.importProject(file.getAbsolutePath()));
            } catch (Exception e) {
                UISupport.showErrorMessage(e);
            }
        }
    }

    public static class SaveAllProjectsAction extends AbstractSoapUIAction<WorkspaceImpl> {
        public SaveAllProjectsAction() {
            super("SaveAllProjectsAction", "Save All Projects", "Saves the workspace and all its projects");
        }

        @Override
        public void perform(WorkspaceImpl workspace, Object param) {
            // onClose here only saves: each project with a path, then the workspace file; failures
            // are logged there, which is why the message points to the log.
            if (workspace.onClose() == SaveStatus.FAILED) {
                UISupport.showErrorMessage("Failed to save the workspace or some of its projects; see the log");
            }
        }
    }

    public static class SaveProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
        public SaveProjectAction() {
            super("SaveProjectAction", "Save Project", "Saves the selected project to its file");
        }

        @Override
        public void perform(WorkspaceImpl workspace, Object param) {
            Project project = getSelectedProject();
            // getSelectedProject has already told the user why.
            if (project == null) {
                return;
            }
            try {
                // Errors from save are shown in a dialog.
                project.save();
            } catch (Exception e) {
                UISupport.showErrorMessage(e);
            }
        }
    }

    public static class RemoveProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
        public RemoveProjectAction() {
            super("RemoveProjectAction", "Remove Project", "Removes the selected project from the workspace");
        }

        @Override
        public void perform(WorkspaceImpl workspace, Object param) {
            Project project = getSelectedProject();
            // Removes only after confirmation and through removeProject, so the project's mock
            // services are stopped and listeners are told.
            if (project != null && UISupport.confirm("Remove project [" + project.getName() + "] from the workspace?", "Remove Project")) {
                workspace.removeProject(project);
            }
        }
    }
}
