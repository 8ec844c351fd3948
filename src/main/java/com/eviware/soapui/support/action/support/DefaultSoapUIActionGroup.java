/*
 * Keeps an action group's mappings in an ArrayList in the order they were added, and returns the
 * same mappings for every model item.
 */
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Action group holding its mappings in the order they were added.
 */
public class DefaultSoapUIActionGroup<T extends ModelItem> implements SoapUIActionGroup<T> {
    private final String id;
    private final String name;
    private final List<SoapUIActionMapping<T>> mappings = new ArrayList<>();

    public DefaultSoapUIActionGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The model item is ignored. Callers get a read-only view of the live list, so mappings added
     * later appear in it, and any attempt to modify it throws UnsupportedOperationException.
     */
    public List<SoapUIActionMapping<T>> getActionMappings(T modelItem) {
        return Collections.unmodifiableList(mappings);
    }

    public void addMapping(SoapUIActionMapping<T> mapping) {
        mappings.add(mapping);
    }
}
