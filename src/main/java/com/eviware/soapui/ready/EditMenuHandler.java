/*
 * Wires the Edit menu's items to actions on the text component that held the permanent focus the
 * last time a menu opened, and keeps one UndoManager per component as a client property so undo
 * history lasts between openings. Until menuSelected has run, target is null and the items do
 * nothing.
 */
package com.eviware.soapui.ready;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Makes the Edit menu work on the text field that has the focus. Whenever a menu of the menu bar
 * opens, the items are enabled according to that field. The Edit menu holds, in order: Undo, Redo,
 * separator, Cut, Copy, Paste, Clear, separator, Select All. Undo and Redo work on the edits made
 * since the field first got the focus.
 */
public class EditMenuHandler implements MenuListener {
    /**
     * Positions of the items in the Edit menu; 2 and 7 are the separators, for which JMenu.getItem
     * returns null, so they get no constant.
     */
    private static final int UNDO = 0;
    private static final int REDO = 1;
    private static final int CUT = 3;
    private static final int COPY = 4;
    private static final int PASTE = 5;
    private static final int CLEAR = 6;
    private static final int SELECT_ALL = 8;
    /**
     * Client property key under which each text component keeps its own UndoManager.
     */
    private static final String UNDO_MANAGER = "EditMenuHandler.undoManager";

    private final JMenu editMenu;
    private JTextComponent target;

    public EditMenuHandler(JMenu editMenu) {
        this.editMenu = editMenu;
        addAction(UNDO, text -> undoManager(text).undo());
        addAction(REDO, text -> undoManager(text).redo());
        addAction(CUT, JTextComponent::cut);
        addAction(COPY, JTextComponent::copy);
        addAction(PASTE, JTextComponent::paste);
        addAction(CLEAR, text -> text.replaceSelection(""));
        addAction(SELECT_ALL, JTextComponent::selectAll);
        // Without this listener, a field's edits would only be recorded from the first time a menu
        // opened while it had the focus.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
            if (e.getNewValue() instanceof JTextComponent) {
                undoManager((JTextComponent) e.getNewValue());
            }
        });
    }

    /**
     * Creates the manager on the first call for a component, registers it as an undoable-edit
     * listener of the document, and returns that same instance on later calls.
     */
    private static UndoManager undoManager(JTextComponent text) {
        UndoManager undoManager = (UndoManager) text.getClientProperty(UNDO_MANAGER);
        if (undoManager == null) {
            undoManager = new UndoManager();
            text.getDocument().addUndoableEditListener(undoManager);
            text.putClientProperty(UNDO_MANAGER, undoManager);
        }
        return undoManager;
    }

    private void addAction(int index, Consumer<JTextComponent> action) {
        editMenu.getItem(index).addActionListener(e -> {
            // Target is null when no text component had the focus at the last menu opening, so the
            // item then does nothing.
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
        // When target is null, editable is false, so short-circuiting keeps undoManager from being
        // called with null.
        setEnabled(UNDO, editable && undoManager(target).canUndo());
        setEnabled(REDO, editable && undoManager(target).canRedo());
        setEnabled(CUT, editable && hasSelection);
        // Copy and Select All do not require editability, so text in read-only fields can still be
        // copied.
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
