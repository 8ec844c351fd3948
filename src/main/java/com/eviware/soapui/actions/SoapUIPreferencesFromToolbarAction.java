package com.eviware.soapui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The preferences button of the top bar: opens the preferences dialog.
 */
public class SoapUIPreferencesFromToolbarAction extends AbstractAction {

    public SoapUIPreferencesFromToolbarAction() {
        putValue(SHORT_DESCRIPTION, "Sets global preferences");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Delegates to the shared instance, so the dialog shows the same pages as the menu entry.
        SoapUIPreferencesAction.getInstance().actionPerformed(e);
    }
}
