/*
 * Defines a workspace action that starts the main onboarding tutorial. Its description is built
 * from the licensed module's modern name.
 */
package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.onboarding.OnBoarding;
import com.welvitro.ready.license.LicensedModule;

import javax.swing.SwingUtilities;

public class ShowSoapTutorialAction extends AbstractSoapUIAction<Workspace> {
	private static final String ACTION_NAME = "Launch Quick Tour";
	private static final String DESCRIPTION = "Shows " + LicensedModule.SoapUIPro.getModernName() + " quick tour";

	public ShowSoapTutorialAction() {
		super("ShowSoapTutorialAction", ACTION_NAME, DESCRIPTION);
	}

	@Override
	public void perform(Workspace target, Object param) {
		// The tutorial is started through invokeLater, so it runs on the Swing event thread once
		// the current event is done. The target and param arguments are ignored.
		SwingUtilities.invokeLater(() -> OnBoarding.runTutorial(OnBoarding.MAIN_TUTORIAL));
	}
}
