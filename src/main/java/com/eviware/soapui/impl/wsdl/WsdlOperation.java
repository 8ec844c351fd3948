/*
 * Holds a WSDL operation's requests, one WsdlRequest per &lt;request&gt; child of its config;
 * removing one drops both the object and its element and then tells the owning interface's
 * listeners.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.AbstractModelItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A WSDL operation with its saved requests.
 */
public class WsdlOperation extends AbstractModelItem implements Operation {
    private final List<WsdlRequest> requests = new ArrayList<>();

    public WsdlOperation(XmlConfig config, WsdlInterface iface) {
        super(config, iface);
        for (Element element : config.children("request")) {
            requests.add(new WsdlRequest(new XmlConfig(element), this));
        }
    }

    public WsdlInterface getInterface() {
        // The cast relies on the constructor taking the parent as a WsdlInterface.
        return (WsdlInterface) getParent();
    }

    public List<WsdlRequest> getRequestList() {
        return requests;
    }

    @Override
    public List<WsdlRequest> getChildren() {
        return requests;
    }

    public void removeRequest(WsdlRequest request) {
        // A request that is not in this operation is ignored and no event fires.
        if (requests.remove(request)) {
            request.getConfig().remove();
            getInterface().fireRequestRemoved(request);
        }
    }
}
