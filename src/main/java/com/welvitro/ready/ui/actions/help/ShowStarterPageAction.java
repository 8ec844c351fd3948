/*
 * Defines a workspace action that passes its target workspace to an injected display dispatcher.
 * This class only supplies the action id, name and description; the dispatcher decides what is
 * displayed.
 */
package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;

public class ShowStarterPageAction extends AbstractSoapUIAction<Workspace> {
    private final ReadyApiDisplayDispatcher displayDispatcher;

    @Inject
    public ShowStarterPageAction(ReadyApiDisplayDispatcher displayDispatcher) {
        super("ShowStarterPageAction", "Show Starter Page", "Shows the starter page");
        this.displayDispatcher = displayDispatcher;
    }

    @Override
    public void perform(Workspace target, Object param) {
        // The workspace is forwarded unchanged and param is not used.
        displayDispatcher.display(target);
    }
}
