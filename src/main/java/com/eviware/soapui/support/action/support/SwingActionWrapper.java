/*
 * Adapts a plain Swing action to the action interface: its id comes from the Swing action's class
 * name, and its name and tooltip come from the NAME and SHORT_DESCRIPTION values.
 */
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Lets a plain Swing action be mapped in an action group: performing it fires the Swing action.
 */
public class SwingActionWrapper extends AbstractSoapUIAction<ModelItem> {
    private final Action action;

    public SwingActionWrapper(Action action) {
        super(action.getClass().getSimpleName(), (String) action.getValue(Action.NAME),
                (String) action.getValue(Action.SHORT_DESCRIPTION));
        this.action = action;
    }

    public Action getSwingAction() {
        return action;
    }

    @Override
    public boolean isEnabled() {
        return action.isEnabled();
    }

    @Override
    public void perform(ModelItem target, Object param) {
        // The event source is the target model item, or this wrapper when the target is null. The
        // command string is the id, and the param is not passed on.
        action.actionPerformed(new ActionEvent(target == null ? this : target, ActionEvent.ACTION_PERFORMED, getId()));
    }
}
