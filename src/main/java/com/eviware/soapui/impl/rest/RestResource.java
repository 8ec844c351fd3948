/*
 * Holds one REST resource and its HTTP methods, keeping the in-memory method list in step with the
 * &lt;method&gt; children of its config element: the constructor builds a RestMethod for each
 * stored child, and addNewMethod creates a child element and its RestMethod together.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.AbstractModelItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A resource (path) of a REST service and its methods.
 */
public class RestResource extends AbstractModelItem implements Operation {
    private final List<RestMethod> methods = new ArrayList<>();

    public RestResource(XmlConfig config, RestService service) {
        super(config, service);
        for (Element element : config.children("method")) {
            methods.add(new RestMethod(new XmlConfig(element), this));
        }
    }

    @Override
    public List<RestMethod> getChildren() {
        return methods;
    }

    public RestMethod addNewMethod(String name, String httpMethod) {
        // The name and HTTP method go into the new element before the RestMethod is built, so it
        // sees them from the start; no check is made for a name already in use.
        XmlConfig methodConfig = new XmlConfig(config.addChild("method"));
        methodConfig.set("name", name);
        methodConfig.set("method", httpMethod);
        RestMethod method = new RestMethod(methodConfig, this);
        methods.add(method);
        return method;
    }
}
