/*
 * Base for toolbar actions that edit a name-to-value table of the selected project, stored as XML
 * in one project setting whose id each subclass passes in. perform loads the setting into a sorted
 * table in a modal dialog. Add and Remove change only the table; OK writes the non-blank rows back
 * through setEntries, and Cancel or closing the window discards the edits.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Toolbar action that edits a table of named entries of the selected project; the entries are
 * kept in the project's settings, so they are saved with the project.
 */
public abstract class ProjectEntriesToolbarAction extends AbstractToolBarAction<Project> {

	private final String title;
	private final String settingId;
	/**
	 * Column titles: the name column first, then the value column.
	 */
	private final String[] columns;

	protected ProjectEntriesToolbarAction(String title, String settingId, String nameColumn, String valueColumn) {
		// Project.class makes AbstractToolBarAction pick the selected item or its nearest Project
		// parent as the target.
		super(title, title + " of the selected project", Project.class);
		this.title = title;
		this.settingId = settingId;
		this.columns = new String[]{nameColumn, valueColumn};
	}

	/**
	 * The entries of the project by name.
	 */
	public StringToStringMap getEntries(Project project) {
		String xml = getSettings(project).getString(settingId, null);
		// A project with no stored setting gets an empty map.
		return xml == null ? new StringToStringMap() : StringToStringMap.fromXml(xml);
	}

	public void setEntries(Project project, StringToStringMap entries) {
		// Replaces the whole setting, so entries missing from the map are removed.
		getSettings(project).setString(settingId, entries.toXml());
	}

	private static Settings getSettings(Project project) {
		// Requires a WsdlProject; any other Project type fails the cast.
		return ((WsdlProject) project).getSettings();
	}

	@Override
	public void perform(Project project, Object param) {
		DefaultTableModel model = new DefaultTableModel(columns, 0);
		// Copying into a TreeMap lists the rows sorted by name.
		new TreeMap<>(getEntries(project)).forEach((name, value) -> model.addRow(new Object[]{name, value}));
		JTable table = new JTable(model);

		// Modal, so setVisible at the end blocks until the dialog is disposed.
		JDialog dialog = new JDialog(UISupport.getMainFrame(), title + " - " + project.getName(), true);
		JButton add = new JButton("Add");
		add.addActionListener(e -> model.addRow(new Object[]{"", ""}));
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			int[] rows = table.getSelectedRows();
			// Removing from the highest selected index down keeps the lower indices valid. For
			// rows {1, 3}, row 3 goes first, then row 1.
			for (int i = rows.length - 1; i >= 0; i--) {
				model.removeRow(rows[i]);
			}
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			if (table.isEditing()) {
				// Commits a cell still being edited, otherwise its typed value would not be in the
				// model and would be lost.
				table.getCellEditor().stopCellEditing();
			}
			StringToStringMap entries = new StringToStringMap();
			for (int row = 0; row < model.getRowCount(); row++) {
				// Names are trimmed and blank names dropped; values are kept as typed. A repeated
				// name keeps the value of its last row.
				String name = String.valueOf(model.getValueAt(row, 0)).trim();
				if (!name.isEmpty()) {
					entries.put(name, String.valueOf(model.getValueAt(row, 1)));
				}
			}
			setEntries(project, entries);
			dialog.dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton button : new JButton[]{add, remove, ok, cancel}) {
			buttons.add(button);
		}
		dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(600, 400);
		UISupport.centerDialog(dialog);
		dialog.setVisible(true);
	}
}
