/*
 * Saves the current settings through SoapUICore when run on the workspace. A failure is both
 * logged and shown to the user; the target and parameter are not used.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.logging.ReadyApiLogger;

import org.slf4j.Logger;

@ActionConfiguration(targetType = Workspace.class)
public class SavePreferencesAction extends AbstractSoapUIAction<Workspace> {

    private final SoapUICore soapUICore;
    @ReadyApiLogger
    Logger logger;

    @Inject
    public SavePreferencesAction(SoapUICore soapUICore) {
        super("SavePreferencesAction", "Save Preferences", "Saved ReadyAPI Preferences");
        this.soapUICore = soapUICore;
    }

    @Override
    public void perform(Workspace target, Object param) {
        try {
            // Exceptions are caught here, so a failed save never reaches the action framework.
            soapUICore.saveSettings();
        } catch (Exception e) {
            logger.error("Errors saving preferences", e);
            UISupport.showErrorMessage(e);
        }
    }

}
