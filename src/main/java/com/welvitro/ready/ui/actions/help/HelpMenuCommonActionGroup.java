/*
 * Holds the Help entries shared by the Help menus under the id ReadyApiCommonHelpActionGroup,
 * which the other Help groups insert by that id. Three entries reuse ShowOnlineHelpAction under
 * different names, and each entry's param carries the page it opens. The rest cover forum search,
 * system properties, version updates, the starter page, the quick start guide, the tutorial and
 * license management, with separators between sections.
 */
package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.SearchForumAction;
import com.eviware.soapui.actions.ShowSystemPropertiesAction;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.ui.VersionUpdateAction;

@ActionGroup(actions = {
        @ActionMapping(actionClass = ShowOnlineHelpAction.class, name = "Getting Started", param = "https://support.vendor.example/readyapi/docs/get-started.html"),
        @ActionMapping(actionClass = ShowOnlineHelpAction.class, name = "Online Documentation", param = "https://support.vendor.example/readyapi/docs/"),
        @ActionMapping(actionClass = ShowOnlineHelpAction.class, name = "Join Our Community", param = "https://community.vendor.example/category/ready_api_forums"),
        @ActionMapping(actionClass = SearchForumAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = ShowSystemPropertiesAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = VersionUpdateAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = ShowStarterPageAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = GetStartedIn5MinutesAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = ShowSoapTutorialAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = LicenseManagerAction.class)
})
public class HelpMenuCommonActionGroup extends DefaultSoapUIActionGroup {

    // The id must stay equal to the groupId in the INSERT mappings of HelpMenuActionGroup and
    // HelpMenuMacOSActionGroup, or those menus lose these entries.
    public HelpMenuCommonActionGroup() {
        super("ReadyApiCommonHelpActionGroup", "Help");
    }

}
