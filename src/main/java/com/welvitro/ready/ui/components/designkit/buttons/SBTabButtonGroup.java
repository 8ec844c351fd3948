/*
 * Keeps a list of SBTabButtons in step with a SingleSelectionModel. Each added button gets its
 * list index, and clicking it writes that index to the model. Every model change, or direct
 * setSelectedIndex call, selects only the button whose index matches. Optional arrow-key bindings
 * on a panel move the selection with wrap-around by clicking the target button.
 */
package com.welvitro.ready.ui.components.designkit.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;

/**
 * A row of {@link SBTabButton}s of which the one at the selection model's index is selected.
 * Clicking a tab selects it.
 */
public class SBTabButtonGroup {

    private final SingleSelectionModel selectionModel;
    private final List<SBTabButton> buttons = new ArrayList<>();

    public SBTabButtonGroup(SingleSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        // Keeps the buttons in step when the selection is changed through the model by other code.
        selectionModel.addChangeListener(e -> updateButtons());
    }

    public void addButton(SBTabButton button) {
        // The index is the position in add order, starting at 0.
        button.setIndexInGroup(buttons.size());
        buttons.add(button);
        button.addActionListener(e -> setSelectedIndex(button.getIndexInGroup()));
        updateButtons();
    }

    public void setSelectedIndex(int index) {
        selectionModel.setSelectedIndex(index);
        // Updated here too, because a model may fire no change when the index stays the same.
        // Clicking the selected toggle unselects it, and this selects it again.
        updateButtons();
    }

    /**
     * Left and right arrows in the panel move to the previous or next tab and click it.
     */
    public void installKeyboardNavigation(JComponent panel) {
        bind(panel, KeyEvent.VK_LEFT, -1);
        bind(panel, KeyEvent.VK_RIGHT, 1);
    }

    private void bind(JComponent panel, int keyCode, int step) {
        // Keys "tabButtonGroup-1" and "tabButtonGroup1" keep the two bindings apart in the panel's
        // maps.
        String key = "tabButtonGroup" + step;
        // Works while focus is anywhere inside the panel.
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyCode, 0), key);
        panel.getActionMap().put(key, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (buttons.isEmpty()) {
                    return;
                }
                // floorMod wraps around. With 3 tabs, left from 0 gives 2 and right from 2 gives
                // 0. With nothing selected (-1), right gives 0 and left gives 1.
                int next = Math.floorMod(selectionModel.getSelectedIndex() + step, buttons.size());
                SBTabButton button = buttons.get(next);
                button.requestFocusInWindow();
                // doClick runs the listener added in addButton, which selects the tab through
                // setSelectedIndex.
                button.doClick();
            }
        });
    }

    private void updateButtons() {
        for (SBTabButton button : buttons) {
            button.setSelected(button.getIndexInGroup() == selectionModel.getSelectedIndex());
        }
    }
}
