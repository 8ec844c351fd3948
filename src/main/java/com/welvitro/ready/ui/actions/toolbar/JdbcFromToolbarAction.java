package com.welvitro.ready.ui.actions.toolbar;

/**
 * Edits the database connections (name and JDBC connection string) of the selected project.
 */
public class JdbcFromToolbarAction extends ProjectEntriesToolbarAction {

	public JdbcFromToolbarAction() {
		// Entries are stored under this setting id; changing it hides connections saved under the
		// old one.
		super("Databases", "ProjectJdbc@connections", "Connection", "Connection string");
	}
}
