package com.eviware.soapui.model;

import java.util.List;

/**
 * An item of the workspace tree: workspace, project, interface, test suite, virtual service and
 * their children.
 */
public interface ModelItem {

    /**
     * findModelItemById returns the first match, so ids should be unique within a tree.
     */
    String getId();

    String getName();

    ModelItem getParent();

    /**
     * findModelItemById walks these depth-first; an empty list ends the search on that branch.
     */
    List<? extends ModelItem> getChildren();
}
