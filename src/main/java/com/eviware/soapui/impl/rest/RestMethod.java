package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.model.support.AbstractModelItem;

/**
 * An HTTP method of a REST resource.
 */
public class RestMethod extends AbstractModelItem {

    public RestMethod(XmlConfig config, RestResource resource) {
        super(config, resource);
    }
}
