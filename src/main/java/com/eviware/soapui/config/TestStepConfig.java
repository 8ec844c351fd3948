/*
 * Wraps a test step element: type and name attributes plus one step-specific config child, which
 * is kept in front of any other children.
 */
package com.eviware.soapui.config;

import org.w3c.dom.Element;

/**
 * The &lt;testStep type=".." name=".."&gt; element; its step-specific &lt;config&gt; child and its
 * &lt;assertion&gt; children.
 */
public class TestStepConfig extends XmlConfig {

    public TestStepConfig(Element element) {
        super(element);
    }

    public String getType() {
        return get("type");
    }

    public void setType(String type) {
        set("type", type);
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setConfig(XmlConfig config) {
        // Old config children are removed first, so the first child read on the next line is
        // whatever follows them and the new config lands at the front; with no children left it is
        // appended.
        children("config").forEach(element::removeChild);
        adopt(config, element.getFirstChild());
    }

    public static class Factory {
        public static TestStepConfig newInstance() {
            return new TestStepConfig(new XmlConfig("testStep").element);
        }
    }
}
