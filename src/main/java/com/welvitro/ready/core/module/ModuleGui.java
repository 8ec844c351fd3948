package com.welvitro.ready.core.module;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * The user interface of a module: its main component, menus and toolbar group.
 */
public interface ModuleGui {
    /**
     * Put into the main window when the module is displayed.
     */
    JComponent getComponent();

    /**
     * Id of the toolbar component group shown for this module, or null for none.
     */
    String getModuleToolbarComponentGroupId();

    /**
     * @param name view component name such as "Navigator", "Properties" or "Inspector"
     */
    boolean hasComponent(String name);

    /**
     * Takes the same names as hasComponent.
     */
    boolean isComponentVisible(String name);

    boolean isMainToolbarNeeded();

    boolean isEditMenuNeeded();

    boolean isViewMenuNeeded();

    /**
     * @param recreate true to build the menus anew instead of returning the ones built before
     */
    List<JMenu> getMenus(boolean recreate);

    /**
     * Shows the given model item in this module.
     */
    void display(ModelItem modelItem);
}
