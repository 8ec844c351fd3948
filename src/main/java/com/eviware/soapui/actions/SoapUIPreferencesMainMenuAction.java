/*
 * Opens the preferences dialog through the shared SoapUIPreferencesAction instance, so this menu
 * entry and the toolbar button show the same pages.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.event.ActionEvent;

/**
 * File menu entry that opens the preferences dialog.
 */
public class SoapUIPreferencesMainMenuAction extends AbstractSoapUIAction<Workspace> {

    public SoapUIPreferencesMainMenuAction() {
        super("SoapUIPreferencesMainMenuAction", "Preferences", "Sets global preferences");
    }

    @Override
    public void perform(Workspace target, Object param) {
        // The event only carries the call; actionPerformed does not read it.
        SoapUIPreferencesAction.getInstance().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ShowPreferences"));
    }
}
