package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.support.AbstractModelItem;

/**
 * Base of the saved requests of operations; the request body is the element's text.
 */
public abstract class AbstractHttpRequest extends AbstractModelItem implements Request {

    /**
     * Subclasses supply the Request methods; this only passes the config and parent upward.
     */
    protected AbstractHttpRequest(XmlConfig config, ModelItem parent) {
        super(config, parent);
    }
}
