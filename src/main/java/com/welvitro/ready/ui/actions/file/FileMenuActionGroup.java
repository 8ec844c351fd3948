/*
 * Declares the File menu for the workspace. The annotation lists its entries in display order:
 * first every action of the group WorkspaceImplActions is inserted, then the preferences actions,
 * the test history backup and restore actions, and the two exit actions, with separators between
 * sections. Exit is bound to ctrl Q and exit without saving to ctrl shift Q.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.actions.SoapUIPreferencesMainMenuAction;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

@ActionGroup(actions = {
        @ActionMapping(groupId = "WorkspaceImplActions", type = ActionMapping.Type.INSERT),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = SoapUIPreferencesMainMenuAction.class),
        @ActionMapping(actionClass = SavePreferencesAction.class),
        @ActionMapping(actionClass = ImportPreferencesAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = BackupTestHistoryAction.class),
        @ActionMapping(actionClass = RestoreTestHistoryAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = ExitAction.class, keyStroke = "ctrl Q"),
        @ActionMapping(actionClass = ExitWithoutSavingAction.class, keyStroke = "ctrl shift Q")
})
public class FileMenuActionGroup extends DefaultSoapUIActionGroup<Workspace> {

    // Sets the group id, which other groups can reference to insert this group, and the menu
    // label.
    public FileMenuActionGroup() {
        super("ReadyApiFileActionGroup", "File");
    }
}
