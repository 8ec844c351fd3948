package com.welvitro.ready.ui.components.designkit.buttons;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A tab of an {@link SBTabButtonGroup}; it shows its selected icon while selected.
 */
public class SBTabButton extends JToggleButton {

    /**
     * Stays -1 until a group adds the button and sets its position.
     */
    private int indexInGroup = -1;

    public SBTabButton(String title, Icon icon, Icon selectedIcon) {
        super(title, icon);
        // Shown instead of the normal icon while the tab is selected.
        setSelectedIcon(selectedIcon);
        setFocusPainted(false);
    }

    public int getIndexInGroup() {
        return indexInGroup;
    }

    void setIndexInGroup(int indexInGroup) {
        this.indexInGroup = indexInGroup;
    }
}
