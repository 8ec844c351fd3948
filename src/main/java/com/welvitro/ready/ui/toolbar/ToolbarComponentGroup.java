package com.welvitro.ready.ui.toolbar;

import java.util.SortedSet;

/**
 * A group of toolbar items, registered by id in the {@link ReadyApiToolbarComponentRegistry}.
 */
public interface ToolbarComponentGroup {
    String getToolbarGroupId();

    /**
     * Returned as a sorted set, so items that the group's ordering treats as equal appear only
     * once.
     */
    SortedSet<ToolbarItem> getToolbarItems();

    void addToolbarItem(ToolbarItem toolbarItem);
}
