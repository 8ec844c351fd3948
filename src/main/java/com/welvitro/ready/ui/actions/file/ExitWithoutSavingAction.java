/*
 * Exits the application without closing the workspace or saving settings. After the user confirms,
 * it records the action for analytics, stores window bounds and state, and shuts the UI down
 * without restarting. The name, description and question come from the class's message bundle,
 * with the application name filled in.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.ui.ReadyApiUi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ExitWithoutSavingAction extends AbstractAction {
    private static final MessageSupport messages = MessageSupport.getMessages(ExitWithoutSavingAction.class);

    private static final String ACTION_NAME = messages.get("ExitWithoutSavingAction.Name");

    private final ReadyApiUi readyApiUi;

    @Inject
    public ExitWithoutSavingAction(ReadyApiUi readyApiUi) {
        super(ACTION_NAME);
        this.readyApiUi = readyApiUi;
        putValue(Action.SHORT_DESCRIPTION, messages.get("ExitWithoutSavingAction.ShortDescription", ReadyApiCoreModule.READY_API_NAME));
        putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("ctrl shift Q"));

    }

    public void actionPerformed(ActionEvent e) {
        // Declining the prompt returns before anything is tracked or stored.
        if (!UISupport.confirm(messages.get("ExitWithoutSavingAction.Question", ReadyApiCoreModule.READY_API_NAME), ACTION_NAME)) {
            return;
        }

        Analytics.trackAction(ReadyApiActions.EXIT_WITHOUT_SAVE);
        UISupport.saveWindowBoundsAndState();
        // Unlike ExitAction, nothing asks the workspace to close or saves settings on this path.
        readyApiUi.shutdown(false);
    }
}
