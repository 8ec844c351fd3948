/*
 * Defines a workspace toolbar action that moves the desktop history back one entry and reopens
 * what that entry recorded. Whether the action is enabled, and which target it returns, both
 * depend on canGoBack. The history is locked while it moves and redisplays, and it is unlocked in
 * a finally block.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.toolbar.global.GoBackEvent;

public class BackAction extends AbstractToolBarAction<Workspace> {

	private DesktopHistory desktopHistory;

	@Inject
	public BackAction(DesktopHistory desktopHistory) {
		super("", "Go back", Workspace.class);
		this.desktopHistory = desktopHistory;

		setEnabled(desktopHistory.canGoBack());
	}

	@Override
	public void perform(Workspace target, Object param) {
		// The event is tracked on every call, even when there is nothing to go back to.
		Analytics.getAnalyticsManager().trackEvent(new GoBackEvent());

		if (desktopHistory.canGoBack()) {
			// The lock covers both the step back and the redisplay, and finally releases it even
			// if showing a panel throws.
			desktopHistory.lock();
			try {
				desktopHistory.back();
				DesktopHistory.Entry currentEntry = desktopHistory.getCurrentEntry();
				DesktopPanel panelToDisplay = currentEntry.getDesktopPanel();
				// The code first tries a recorded desktop panel, then the recorded model item, and
				// otherwise shows only the entry's module.
				if (panelToDisplay != null) {
					UISupport.showDesktopPanel(panelToDisplay, currentEntry.getModuleId());
				} else if (currentEntry.getModelItem() != null) {
					UISupport.selectAndShow(currentEntry.getModelItem(), currentEntry.getModuleId());
				} else {
					UISupport.showDesktopPanel(currentEntry.getModuleId());
				}
			} finally {
				desktopHistory.unlock();
			}
		}
	}

	@Override
	public boolean shouldBeEnabledFor(Workspace modelItem) {
		return desktopHistory.canGoBack();
	}

	@Override
	public Workspace getTargetModelItem() {
		Workspace workspace = super.getTargetModelItem();
		// When there is nothing behind the current entry, the result is null, so the action gets
		// no target.
		return shouldBeEnabledFor(workspace) ? workspace : null;
	}
}
