/*
 * Turns an action list into a JMenu titled with the list's label, adding each action in order and
 * a separator for each null entry.
 */
package com.eviware.soapui.support.action.swing;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Builds Swing menus from action lists.
 */
public class ActionSupport {

    public static JMenu buildMenu(ActionList actions) {
        JMenu menu = new JMenu(actions.getLabel());
        for (Action action : actions.getActions()) {
            if (action == null) {
                menu.addSeparator();
            } else {
                menu.add(action);
            }
        }
        return menu;
    }
}
