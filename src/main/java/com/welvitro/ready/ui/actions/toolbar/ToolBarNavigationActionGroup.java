/*
 * Declares the navigation toolbar group: the back and forward actions with their icons, followed
 * by a separator, all flagged as toolbar actions.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

@ActionGroup(actions = {
		@ActionMapping(actionClass = BackAction.class, isToolbarAction = true, iconPath = "/back.svg"),
		@ActionMapping(actionClass = ForwardAction.class, isToolbarAction = true, iconPath = "/forward.svg"),
		@ActionMapping(type = ActionMapping.Type.SEPARATOR, isToolbarAction = true)})
public class ToolBarNavigationActionGroup extends DefaultSoapUIActionGroup {
	public ToolBarNavigationActionGroup() {
		// The first argument is the group id and the second is its name.
		super("ReadyApiToolbarNavigationActionGroup", "GlobalNavigation");
	}
}
