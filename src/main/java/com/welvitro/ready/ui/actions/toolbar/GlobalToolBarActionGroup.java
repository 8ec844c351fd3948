/*
 * Declares the global toolbar group through annotations. It registers the environments combo box
 * and the apply-proxy button as toolbar components, and four project-scoped toolbar actions: Git,
 * Events, Databases and JMS. Each action is positioned by one of the index constants at the end of
 * the class, and each is excluded when the model item is the workspace. Toolbar items added at
 * runtime are stored in a DefaultToolbarComponentGroup created with this group's id, which also
 * returns them as a sorted set.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.actions.ApplyProxyToolbarButton;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.plugins.vcs.actions.GitPanelFromToolbarAction;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.welvitro.ready.functional.view.EnvironmentsToolbarComboBox;
import com.welvitro.ready.ui.toolbar.DefaultToolbarComponentGroup;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroup;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroupConfiguration;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import java.util.SortedSet;

/**
 * Both components are named by class; the four action mappings take their toolbarIndex from the
 * constants below, so changing a constant reorders the buttons.
 */
@ToolbarComponentGroupConfiguration(
        components = {EnvironmentsToolbarComboBox.class, ApplyProxyToolbarButton.class}
)
@ActionGroup(actions = {
        @ActionMapping(
                actionClass = GitPanelFromToolbarAction.class,
                isToolbarAction = true,
                name = "Git",
                iconPath = "/git.svg",
                description = "Opens the git panel for the selected project",
                exceptForModelItems = Workspace.class,
                toolbarIndex = GlobalToolBarActionGroup.GIT_INDEX
        ),
        @ActionMapping(
                actionClass = EventsFromToolbarAction.class,
                isToolbarAction = true,
                name = "Events",
                iconPath = "/events.svg",
                description = "Open the event handler editor for the selected project",
                exceptForModelItems = Workspace.class,
                toolbarIndex = GlobalToolBarActionGroup.EVENTS_INDEX
        ),
        @ActionMapping(
                actionClass = JdbcFromToolbarAction.class,
                isToolbarAction = true,
                name = "Databases",
                iconPath = "/database.svg",
                description = "Open the database connection editor for the selected project",
                exceptForModelItems = Workspace.class,
                toolbarIndex = GlobalToolBarActionGroup.DATABASES_INDEX
        ),
        @ActionMapping(
                actionClass = JmsFromToolbarAction.class,
                isToolbarAction = true,
                name = "JMS",
                iconPath = "/jms.svg",
                description = "Open JMS configuration for the selected project",
                exceptForModelItems = Workspace.class,
                toolbarIndex = GlobalToolBarActionGroup.JMS_INDEX
        )
})
public class GlobalToolBarActionGroup extends DefaultSoapUIActionGroup implements ToolbarComponentGroup {

	// Instance initializers run after super(...) returns, so getId() is called only once the
	// superclass constructor has finished.
	private DefaultToolbarComponentGroup defaultToolbarComponentGroup = new DefaultToolbarComponentGroup(getId());

	public GlobalToolBarActionGroup() {
		super("ReadyApiGlobalToolBarActionGroup", "GlobalToolBar");
	}

	// Returns the same id that keyed the delegate group, which ties this group's toolbar items to
	// its action group id.
	public String getToolbarGroupId() {
		return this.getId();
	}

	@Override
	public SortedSet<ToolbarItem> getToolbarItems() {
		// The order of the items is decided by the delegate's sorted set, not by the order in
		// which they were added.
		return defaultToolbarComponentGroup.getToolbarItems();
	}

	// Items are stored only in the delegate, so getToolbarItems sees them immediately.
	public void addToolbarItem(ToolbarItem toolbarItem) {
		defaultToolbarComponentGroup.addToolbarItem(toolbarItem);
	}

	// The toolbarIndex values of the ActionGroup mapping above. PREFERENCE_INDEX is 6, leaving
	// slots 4 and 5 free for other items.
	public static final int GIT_INDEX = 0;
	public static final int EVENTS_INDEX = 1;
	public static final int DATABASES_INDEX = 2;
	public static final int JMS_INDEX = 3;
	public static final int PREFERENCE_INDEX = 6;
}
