package com.welvitro.ready.ui.swing;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The OK or Close action of a dialog: it closes the dialog.
 */
public class DefaultOkButtonAction extends AbstractAction {

    private final Window dialog;

    public DefaultOkButtonAction(Window dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disposes the dialog whatever the event; nothing is recorded, so OK and Close act alike.
        dialog.dispose();
    }
}
