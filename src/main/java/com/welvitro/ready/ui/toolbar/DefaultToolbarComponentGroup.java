package com.welvitro.ready.ui.toolbar;

import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A toolbar component group that keeps the items added to it.
 */
public class DefaultToolbarComponentGroup implements ToolbarComponentGroup {
    private final String id;
    /**
     * Copy-on-write, so items can be added while another thread builds the sorted view; the list
     * keeps insertion order and duplicates.
     */
    private final List<ToolbarItem> items = new CopyOnWriteArrayList<>();

    public DefaultToolbarComponentGroup(String id) {
        this.id = id;
    }

    @Override
    public String getToolbarGroupId() {
        return id;
    }

    /**
     * The items ordered by toolbar index, then by the order they were added in.
     */
    @Override
    public SortedSet<ToolbarItem> getToolbarItems() {
        // Ties on index are broken by position in the list. An item added twice has a single
        // indexOf, so the set holds it once.
        SortedSet<ToolbarItem> sorted = new TreeSet<>(
                Comparator.comparingInt(ToolbarItem::getToolbarIndex).thenComparingInt(items::indexOf));
        sorted.addAll(items);
        return sorted;
    }

    @Override
    public void addToolbarItem(ToolbarItem toolbarItem) {
        items.add(toolbarItem);
    }
}
