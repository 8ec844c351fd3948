/*
 * Wraps the parameters element of an HTTP request and replaces all of its parameter children in
 * one call.
 */
package com.eviware.soapui.config;

import org.w3c.dom.Element;

/**
 * The &lt;parameters&gt; element holding the parameters of an HTTP request.
 */
public class RestParametersConfig extends XmlConfig {

    public RestParametersConfig(Element element) {
        super(element);
    }

    public void setParameterArray(RestParameterConfig[] parameters) {
        // children returns a separate list, so removing each listed element during the loop does
        // not disturb it; an empty array leaves no parameters.
        children("parameter").forEach(element::removeChild);
        for (RestParameterConfig parameter : parameters) {
            // Appended in array order.
            adopt(parameter, null);
        }
    }

    public static class Factory {
        public static RestParametersConfig newInstance() {
            return new RestParametersConfig(new XmlConfig("parameters").element);
        }
    }
}
