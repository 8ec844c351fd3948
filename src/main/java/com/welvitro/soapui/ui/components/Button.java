package com.welvitro.soapui.ui.components;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button made by {@link ButtonFactory}.
 */
public class Button extends JButton {

    public Button withAction(Action action) {
        // Returns this, so a button can be created and given its action in one expression.
        setAction(action);
        return this;
    }
}
