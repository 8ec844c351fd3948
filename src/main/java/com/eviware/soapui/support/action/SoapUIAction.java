package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

/**
 * An action performed on a model item, registered by id in the SoapUIActionRegistry.
 */
public interface SoapUIAction<T extends ModelItem> {

    String getId();

    String getName();

    String getDescription();

    boolean isEnabled();

    /**
     * param is the mapping's parameter and may be null; target may be null too.
     */
    void perform(T target, Object param);
}
