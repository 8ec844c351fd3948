/*
 * Wraps an interface element and can copy it into a separate document.
 */
package com.eviware.soapui.config;

import org.w3c.dom.Element;

/**
 * The &lt;interface&gt; element of a project file.
 */
public class InterfaceConfig extends XmlConfig {

    public InterfaceConfig(Element element) {
        super(element);
    }

    public InterfaceConfig copy() {
        // A deep import copies the whole subtree, so edits to the copy leave the original document
        // alone.
        Element copy = (Element) newDocument().importNode(element, true);
        copy.getOwnerDocument().appendChild(copy);
        return new InterfaceConfig(copy);
    }
}
