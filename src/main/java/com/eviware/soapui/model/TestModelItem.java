package com.eviware.soapui.model;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Map;

/**
 * A model item with named properties that tests can read.
 */
public interface TestModelItem extends ModelItem {

    /**
     * Keyed by property name. AbstractModelItem builds a new map on each call, so changing the map
     * is not saved.
     */
    Map<String, TestProperty> getProperties();
}
