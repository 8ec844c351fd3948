/*
 * Writes an HTTP request step's settings as attributes and children of a root element tagged
 * config, the same tag that TestStepConfig.setConfig replaces.
 */
package com.eviware.soapui.config;

import org.w3c.dom.Element;

/**
 * Settings of an HTTP request step: endpoint, method, media type, parameters and body.
 */
public class HttpRequestConfig extends XmlConfig {

    public HttpRequestConfig(Element element) {
        super(element);
    }

    public void setEndpoint(String endpoint) {
        set("endpoint", endpoint);
    }

    public void setMethod(String method) {
        set("method", method);
    }

    public void setMediaType(String mediaType) {
        set("mediaType", mediaType);
    }

    public void setParameters(RestParametersConfig parameters) {
        // Existing parameters children are dropped first, so a second call replaces the block
        // rather than adding another; the new element goes last.
        children("parameters").forEach(element::removeChild);
        adopt(parameters, null);
    }

    /**
     * Each call appends one more request child.
     */
    public XmlConfig addNewRequest() {
        return new XmlConfig(addChild("request"));
    }

    public static class Factory {
        public static HttpRequestConfig newInstance() {
            return new HttpRequestConfig(new XmlConfig("config").element);
        }
    }
}
