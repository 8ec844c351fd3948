/*
 * Builds a Help menu from only the shared entries of ReadyApiCommonHelpActionGroup, without the
 * About entry that HelpMenuActionGroup adds. Its own id is ReadyApiMacOSHelpActionGroup.
 */
package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

@ActionGroup(actions = {
        @ActionMapping(groupId = "ReadyApiCommonHelpActionGroup", type = ActionMapping.Type.INSERT),
})
public class HelpMenuMacOSActionGroup extends DefaultSoapUIActionGroup {

    public HelpMenuMacOSActionGroup() {
        super("ReadyApiMacOSHelpActionGroup", "Help");
    }
}
