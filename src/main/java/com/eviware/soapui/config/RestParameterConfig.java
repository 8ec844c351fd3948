/*
 * Wraps one request parameter element, storing name, value, style and the required flag as string
 * attributes.
 */
package com.eviware.soapui.config;

import org.w3c.dom.Element;

/**
 * A &lt;parameter name=".." value=".." style=".." required=".."&gt; element.
 */
public class RestParameterConfig extends XmlConfig {

    public RestParameterConfig(Element element) {
        super(element);
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setValue(String value) {
        set("value", value);
    }

    /**
     * Stored by enum constant name, e.g. QUERY becomes "QUERY", which forString reads back.
     */
    public void setStyle(Style.Enum style) {
        set("style", style.name());
    }

    public void setRequired(boolean required) {
        set("required", String.valueOf(required));
    }

    public interface Style {
        enum Enum {
            TEMPLATE, QUERY, HEADER;

            /**
             * Enum.valueOf is case-sensitive: "query" or an unknown name throws
             * IllegalArgumentException, and null throws NullPointerException.
             */
            public static Enum forString(String style) {
                return valueOf(style);
            }
        }
    }

    public static class Factory {
        public static RestParameterConfig newInstance() {
            return new RestParameterConfig(new XmlConfig("parameter").element);
        }
    }
}
