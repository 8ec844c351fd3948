/*
 * A REST service is an AbstractInterface whose operations are RestResources; the base constructor
 * calls buildOperation for each stored &lt;operation&gt; element, and addNewOperation calls it for
 * each one added later.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * A REST service: its resources, each with its HTTP methods.
 */
public class RestService extends AbstractInterface<InterfaceConfig, RestResource> {

    public RestService(InterfaceConfig config, WsdlProject project) {
        super(config, project);
    }

    @Override
    protected RestResource buildOperation(XmlConfig config) {
        return new RestResource(config, this);
    }
}
