package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * Builds Swing action lists from the registered action groups.
 */
public class ActionListBuilder {

    /**
     * Builds the actions of the group for the model item; mappings of inserted groups are added in place.
     *
     * @param withKeyStrokes whether the mappings' key strokes become the actions' accelerators (main menus)
     */
    public static ActionList buildActions(String groupId, ModelItem modelItem, boolean withKeyStrokes) {
        // Groups are looked up in the application-wide registry at build time, not when the group
        // was defined.
        SoapUIActionRegistry registry = ApplicationEnvironment.getSoapUICore().getActionRegistry();
        SoapUIActionGroup<ModelItem> group = registry.getActionGroup(groupId);
        // The list takes the top-level group's name; inserted groups only contribute entries.
        ActionList actions = new ActionList(group.getName());
        addActions(registry, group, modelItem, withKeyStrokes, actions);
        return actions;
    }

    private static void addActions(SoapUIActionRegistry registry, SoapUIActionGroup<ModelItem> group, ModelItem modelItem,
                                   boolean withKeyStrokes, ActionList actions) {
        for (SoapUIActionMapping<ModelItem> mapping : group.getActionMappings(modelItem)) {
            switch (mapping.getType()) {
                case SEPARATOR -> actions.addSeparator();
                // Inserted groups are expanded recursively in place, so groups must not insert
                // each other in a cycle.
                case INSERT -> addActions(registry, registry.getActionGroup(mapping.getGroupId()), modelItem, withKeyStrokes, actions);
                case ACTION -> {
                    // A fresh delegate per build binds each entry to this model item.
                    SwingActionDelegate action = new SwingActionDelegate(mapping, modelItem);
                    if (!withKeyStrokes) {
                        // Clears the accelerator the delegate took from the mapping or the wrapped
                        // Swing action.
                        action.putValue(SwingActionDelegate.ACCELERATOR_KEY, null);
                    }
                    actions.addAction(action);
                }
            }
        }
    }
}
