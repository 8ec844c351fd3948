package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog in which the user picks an assertion to add.
 */
public abstract class BaseAddAssertionDialog extends JDialog {

    protected BaseAddAssertionDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Subclasses build the dialog's body; this base class never calls it itself.
     */
    protected abstract Component buildContent();

    /**
     * Hides the dialog and frees what it holds.
     */
    public abstract void release();

    /**
     * Whether adding is checked first (e.g. for assertions that need a licence).
     */
    public abstract void setUseRequestChecker(boolean useRequestChecker);
}
