/*
 * Models an operation of a virtual service, built from its config element: each mockResponse child
 * becomes a MockResponse once, in the constructor. Method and path are read from the config on
 * each call.
 */
package com.eviware.soapui.model.mock;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.model.support.AbstractModelItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * An operation of a virtual service; SOAP ones match the request's operation by name, REST ones
 * by HTTP method and path.
 */
public class MockOperation extends AbstractModelItem {
    /**
     * Filled only in the constructor; getMockResponseList and getChildren return this same list.
     */
    private final List<MockResponse> mockResponses = new ArrayList<>();

    public MockOperation(XmlConfig config, AbstractMockService mockService) {
        super(config, mockService);
        for (Element element : config.children("mockResponse")) {
            mockResponses.add(new MockResponse(new XmlConfig(element), this));
        }
    }

    public AbstractMockService getMockService() {
        return (AbstractMockService) getParent();
    }

    public String getMethod() {
        return config.get("method");
    }

    public String getPath() {
        return config.get("path");
    }

    public List<MockResponse> getMockResponseList() {
        return mockResponses;
    }

    @Override
    public List<MockResponse> getChildren() {
        return mockResponses;
    }

    public void removeMockResponse(MockResponse mockResponse) {
        // Only a response that was in the list has its config element removed and the service's
        // listeners told; any other response is ignored.
        if (mockResponses.remove(mockResponse)) {
            mockResponse.getConfig().remove();
            getMockService().fireMockResponseRemoved(mockResponse);
        }
    }
}
