/*
 * A WSDL interface is an AbstractInterface whose operations are WsdlOperations, built by
 * buildOperation for each stored &lt;operation&gt; element and each one added later.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.AbstractInterface;

/**
 * An interface imported from a WSDL binding or port type.
 */
public class WsdlInterface extends AbstractInterface<InterfaceConfig, WsdlOperation> {

    public WsdlInterface(InterfaceConfig config, WsdlProject project) {
        super(config, project);
    }

    @Override
    protected WsdlOperation buildOperation(XmlConfig config) {
        return new WsdlOperation(config, this);
    }
}
