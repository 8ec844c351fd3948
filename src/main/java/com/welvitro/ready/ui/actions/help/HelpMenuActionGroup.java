/*
 * Builds the Help menu by inserting every entry of the group ReadyApiCommonHelpActionGroup, then a
 * separator and the About action. Its own id is ReadyApiHelpActionGroup.
 */
package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

@ActionGroup(actions = {
        @ActionMapping(groupId = "ReadyApiCommonHelpActionGroup", type = ActionMapping.Type.INSERT),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = ShowAboutDialogAction.class),
})
public class HelpMenuActionGroup extends DefaultSoapUIActionGroup {

    public HelpMenuActionGroup() {
        super("ReadyApiHelpActionGroup", "Help");
    }

}
