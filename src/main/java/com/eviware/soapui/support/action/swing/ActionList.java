/*
 * Collects Swing actions under a label, in order, with null entries marking separators;
 * ActionSupport.buildMenu turns those nulls into menu separators.
 */
package com.eviware.soapui.support.action.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * A named list of Swing actions, where null stands for a separator.
 */
public class ActionList {
    private final String label;
    private final List<Action> actions = new ArrayList<>();

    public ActionList(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<Action> getActions() {
        // Returns the live list, not a copy, so callers see its entries and can change them.
        return actions;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public void addSeparator() {
        actions.add(null);
    }
}
