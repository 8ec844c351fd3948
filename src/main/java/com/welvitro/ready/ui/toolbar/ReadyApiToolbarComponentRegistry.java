package com.welvitro.ready.ui.toolbar;

import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.swing.SwingToolbarActionDelegate;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The toolbar component groups by id. Action groups contribute their toolbar mappings as items.
 */
@Singleton
public class ReadyApiToolbarComponentRegistry {
    /**
     * A group registered again under the same id replaces the earlier one.
     */
    private final Map<String, ToolbarComponentGroup> groups = new ConcurrentHashMap<>();

    public ToolbarComponentGroup getToolbarComponentGroup(String groupId) {
        // A null id gives null, because ConcurrentHashMap.get would throw on it.
        return groupId == null ? null : groups.get(groupId);
    }

    /**
     * Registers the group, adding to it first its toolbar action mappings when it is also an action
     * group (the loader adds the items its {@link ToolbarComponentGroupConfiguration} names).
     */
    public void addToolbarComponentGroup(ToolbarComponentGroup group) {
        if (group instanceof SoapUIActionGroup) {
            // The mappings are added before the put, so a lookup never finds the group without
            // them.
            addToolbarMappings((SoapUIActionGroup<?>) group, group);
        }
        groups.put(group.getToolbarGroupId(), group);
    }

    /**
     * Registers a toolbar group with the action group's id holding its toolbar action mappings;
     * action groups without such mappings, and those that are toolbar groups themselves, are left
     * to {@link #addToolbarComponentGroup}.
     */
    public void addActionGroup(SoapUIActionGroup<?> actionGroup) {
        if (actionGroup instanceof ToolbarComponentGroup) {
            // Such groups are registered through addToolbarComponentGroup instead.
            return;
        }
        DefaultToolbarComponentGroup group = new DefaultToolbarComponentGroup(actionGroup.getId());
        addToolbarMappings(actionGroup, group);
        // An empty group is not registered, so a lookup by this id returns null, or any earlier
        // group, rather than an empty group.
        if (!group.getToolbarItems().isEmpty()) {
            groups.put(group.getToolbarGroupId(), group);
        }
    }

    private static void addToolbarMappings(SoapUIActionGroup<?> actionGroup, ToolbarComponentGroup group) {
        for (SoapUIActionMapping<?> mapping : actionGroup.getActionMappings(null)) {
            // Only mappings flagged as toolbar actions become items, in the order the action group
            // returns them.
            if (mapping.isToolbarAction()) {
                group.addToolbarItem(new SwingToolbarActionDelegate(mapping));
            }
        }
    }
}
