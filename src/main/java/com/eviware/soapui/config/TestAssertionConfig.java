package com.eviware.soapui.config;

import org.w3c.dom.Element;

/**
 * The &lt;assertion type=".." name=".."&gt; element of a test step; assertion settings are kept
 * as further attributes.
 */
public class TestAssertionConfig extends XmlConfig {

    public TestAssertionConfig(Element element) {
        super(element);
    }

    /**
     * null when the attribute is absent, not an empty string.
     */
    public String getType() {
        return get("type");
    }

    public String getName() {
        return get("name");
    }
}
