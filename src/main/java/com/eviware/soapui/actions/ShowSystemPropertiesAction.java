/*
 * Takes a snapshot of the system properties when the action runs and shows them in a read-only
 * two-column table. The table sits in a modal dialog that the Close button or Escape dismisses.
 * Properties changed later appear only when the dialog is opened again.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the system properties of the running program, sorted by name.
 */
public class ShowSystemPropertiesAction extends AbstractSoapUIAction<Workspace> {

    public ShowSystemPropertiesAction() {
        super("ShowSystemPropertiesAction", "System Properties", "Shows the current system properties");
    }

    @Override
    public void perform(Workspace target, Object param) {
        // isCellEditable returns false, so the table can be viewed and selected but not edited.
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Name", "Value"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        Map<String, String> sorted = new TreeMap<>();
        // Properties keys and values are Objects, so they are converted to strings; the TreeMap
        // then orders rows by name.
        System.getProperties().forEach((name, value) -> sorted.put(String.valueOf(name), String.valueOf(value)));
        sorted.forEach((name, value) -> model.addRow(new Object[]{name, value}));
        // The dialog is modal, so setVisible below blocks until it is closed.
        JDialog dialog = new JDialog(UISupport.getMainFrame(), "System Properties", true);
        dialog.getContentPane().add(new JScrollPane(new JTable(model)));
        // One action serves both the button and Escape, so both dispose the dialog the same way.
        Action close = new AbstractAction("Close") {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(close));
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        UISupport.addOnEscapeAction(dialog.getRootPane(), close);
        // The size is set before centering, so centering uses the final size.
        dialog.setSize(700, 500);
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
    }
}
