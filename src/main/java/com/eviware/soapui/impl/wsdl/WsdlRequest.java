package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;

/**
 * A saved SOAP request of a WSDL operation.
 */
public class WsdlRequest extends AbstractHttpRequest {

    /**
     * Passes the saved config and its operation on to the base request.
     */
    public WsdlRequest(XmlConfig config, WsdlOperation operation) {
        super(config, operation);
    }
}
