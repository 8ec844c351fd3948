package com.welvitro.ready.ui.actions.toolbar;

/**
 * Edits the JMS endpoints (name and provider URL) of the selected project.
 */
public class JmsFromToolbarAction extends ProjectEntriesToolbarAction {

	public JmsFromToolbarAction() {
		// Entries are stored under this setting id; changing it hides endpoints saved under the
		// old one.
		super("JMS", "ProjectJms@endpoints", "Endpoint", "Provider URL");
	}
}
