package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.AbstractModelItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A WSDL operation with its SOAP action and saved requests.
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
        return (WsdlInterface) getParent();
    }

    public String getAction() {
        return config.get("action");
    }

    public void setAction(String action) {
        config.set("action", action);
    }

    public List<WsdlRequest> getRequestList() {
        return requests;
    }

    @Override
    public List<WsdlRequest> getChildren() {
        return requests;
    }

    public WsdlRequest addNewRequest(String name, String content) {
        XmlConfig requestConfig = new XmlConfig(config.addChild("request"));
        requestConfig.set("name", name);
        requestConfig.setStringValue(content);
        WsdlRequest request = new WsdlRequest(requestConfig, this);
        requests.add(request);
        getInterface().fireRequestAdded(request);
        return request;
    }

    public void removeRequest(WsdlRequest request) {
        if (requests.remove(request)) {
            request.getConfig().remove();
            getInterface().fireRequestRemoved(request);
        }
    }
}
