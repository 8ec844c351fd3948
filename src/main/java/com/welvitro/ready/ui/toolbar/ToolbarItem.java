package com.welvitro.ready.ui.toolbar;

import com.eviware.soapui.model.ModelItem;

import javax.swing.JComponent;

/**
 * One component of a toolbar component group.
 */
public interface ToolbarItem {
    /**
     * The component put on the toolbar, or null to leave the item out.
     */
    JComponent getComponent();

    /**
     * Position within the group; lower comes first, equal positions keep the order of adding.
     */
    int getToolbarIndex();

    /**
     * True when the item wants a separator between it and a following item that needs none.
     */
    boolean needsMargin();

    /**
     * Model item types for which the item is shown when selected; never empty.
     */
    default Class<?>[] forModelItems() {
        // By default any ModelItem, so the item is shown for every selection unless
        // exceptForModelItems excludes it.
        return new Class<?>[] { ModelItem.class };
    }

    /**
     * Model item types for which the item is not shown when selected.
     */
    default Class<?>[] exceptForModelItems() {
        // Empty by default, so nothing is excluded.
        return new Class<?>[0];
    }
}
