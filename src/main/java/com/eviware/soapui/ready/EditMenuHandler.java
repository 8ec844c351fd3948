package com.eviware.soapui.ready;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

/**
 * Makes the Edit menu work on the text field that has the focus. Whenever a menu of the menu bar
 * opens, the items Cut, Copy, Paste, Clear and Select All are enabled according to that field.
 * The Edit menu holds, in order: Undo, Redo, separator, Cut, Copy, Paste, Clear, separator,
 * Select All; Undo and Redo stay disabled.
 */
public class EditMenuHandler implements MenuListener {
    private static final int CUT = 3;
    private static final int COPY = 4;
    private static final int PASTE = 5;
    private static final int CLEAR = 6;
    private static final int SELECT_ALL = 8;

    private final JMenu editMenu;
    private JTextComponent target;

    public EditMenuHandler(JMenu editMenu) {
        this.editMenu = editMenu;
        addAction(CUT, JTextComponent::cut);
        addAction(COPY, JTextComponent::copy);
        addAction(PASTE, JTextComponent::paste);
        addAction(CLEAR, text -> text.replaceSelection(""));
        addAction(SELECT_ALL, JTextComponent::selectAll);
    }

    private void addAction(int index, Consumer<JTextComponent> action) {
        editMenu.getItem(index).addActionListener(e -> {
            if (target != null) {
                action.accept(target);
            }
        });
    }

    @Override
    public void menuSelected(MenuEvent e) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        target = focusOwner instanceof JTextComponent ? (JTextComponent) focusOwner : null;
        boolean editable = target != null && target.isEditable() && target.isEnabled();
        boolean hasSelection = target != null && target.getSelectionStart() != target.getSelectionEnd();
        setEnabled(CUT, editable && hasSelection);
        setEnabled(COPY, hasSelection);
        setEnabled(PASTE, editable);
        setEnabled(CLEAR, editable && hasSelection);
        setEnabled(SELECT_ALL, target != null && target.getDocument().getLength() > 0);
    }

    private void setEnabled(int index, boolean enabled) {
        editMenu.getItem(index).setEnabled(enabled);
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
