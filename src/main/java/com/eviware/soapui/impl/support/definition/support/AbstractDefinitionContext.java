/*
 * Reads an interface's stored definition documents back from its config on each call, making one
 * InterfaceDefinitionPart per &lt;definitionPart&gt; element from its url attribute and its text.
 */
package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.InterfaceDefinitionPart;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The definition documents of an interface, as kept in its &lt;definitionPart&gt; elements.
 */
public class AbstractDefinitionContext {
    private final AbstractInterface<?, ?> iface;

    public AbstractDefinitionContext(AbstractInterface<?, ?> iface) {
        this.iface = iface;
    }

    public List<InterfaceDefinitionPart> getDefinitionParts() {
        List<InterfaceDefinitionPart> parts = new ArrayList<>();
        // A fresh list each time; an interface with no stored definition gives an empty list.
        for (Element element : iface.getConfig().children("definitionPart")) {
            parts.add(new InterfaceDefinitionPart(element.getAttribute("url"), element.getTextContent()));
        }
        return parts;
    }
}
