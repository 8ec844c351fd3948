/*
 * Implements XDialogs with modal JOptionPane dialogs over the given parent component; with a null
 * parent, JOptionPane uses its default frame.
 */
package com.eviware.soapui.support;

import com.eviware.x.dialogs.XDialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The Swing dialogs: option panes over the main window.
 */
public class ProSwingDialogs implements XDialogs {
    private final Component parent;

    public ProSwingDialogs(Component parent) {
        this.parent = parent;
    }

    public void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void showInfoMessage(String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public boolean confirm(String question, String title) {
        // True only for Yes; No or closing the dialog both give false.
        return JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public String prompt(String question, String title, String value) {
        // Returns null when cancelled; value is the text field's initial text.
        return (String) JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE, null, null, value);
    }
}
