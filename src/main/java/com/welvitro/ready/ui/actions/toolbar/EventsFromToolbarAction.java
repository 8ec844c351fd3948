package com.welvitro.ready.ui.actions.toolbar;

/**
 * Edits the event handlers (event name and script) of the selected project.
 */
public class EventsFromToolbarAction extends ProjectEntriesToolbarAction {

	public EventsFromToolbarAction() {
		// Entries are stored under this setting id; changing it hides handlers saved under the old
		// one.
		super("Events", "ProjectEvents@handlers", "Event", "Script");
	}
}
