package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

/**
 * An ordered list of action mappings, registered by id; menus and toolbars are built from it.
 */
public interface SoapUIActionGroup<T extends ModelItem> {

    String getId();

    String getName();

    /**
     * Mappings in display order; INSERT entries are left for the caller to expand.
     */
    List<SoapUIActionMapping<T>> getActionMappings(T modelItem);

    void addMapping(SoapUIActionMapping<T> mapping);
}
