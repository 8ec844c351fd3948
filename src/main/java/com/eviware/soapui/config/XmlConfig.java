/*
 * Wraps one DOM element so config subclasses can build typed setters on get, set, children and
 * adopt. It also makes and parses documents and writes an element to a file. State lives only in
 * the element, so two wrappers of one element see each other's changes.
 */
package com.eviware.soapui.config;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Base of the config objects: each one wraps an element of a project or workspace file, so the
 * model keeps its state in the document that is saved.
 */
public class XmlConfig {
    protected final Element element;

    public XmlConfig(Element element) {
        this.element = element;
    }

    /**
     * A new root element of a new document.
     */
    public XmlConfig(String tag) {
        this(newDocument().createElement(tag));
        // createElement leaves the element detached; it must be appended as the document root.
        element.getOwnerDocument().appendChild(element);
    }

    public static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            // Turns the checked parser configuration failure into an unchecked one, so callers
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives parsed elements a local name and namespace, which the
        // workspace root check and the WSDL lookups by namespace rely on.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    public void save(File file) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(new DOMSource(element), new StreamResult(file));
    }

    public Element getElement() {
        return element;
    }

    public String get(String attribute) {
        // Returns null for an absent attribute, so callers can tell it apart from one that is
        // present but blank.
        return element.hasAttribute(attribute) ? element.getAttribute(attribute) : null;
    }

    public void set(String attribute, String value) {
        // A setter given null therefore clears the attribute instead of writing it.
        if (value == null) {
            element.removeAttribute(attribute);
        } else {
            element.setAttribute(attribute, value);
        }
    }

    public String getStringValue() {
        return element.getTextContent();
    }

    public void setStringValue(String text) {
        element.setTextContent(text);
    }

    public List<Element> children(String tag) {
        List<Element> result = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Elements made by createElement have no local name, so the node name is the fallback;
            // parsed elements match by local name whatever their prefix. Only direct children
            // count, and the result is a separate list that callers may remove from the tree while
            // looping.
            if (node instanceof Element && tag.equals(node.getLocalName() != null ? node.getLocalName() : node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    public Element addChild(String tag) {
        return (Element) element.appendChild(element.getOwnerDocument().createElement(tag));
    }

    /**
     * Moves another config's element (from any document) into this one, before the given sibling
     * or last; the other config keeps wrapping it.
     */
    public Element adopt(XmlConfig child, Node before) {
        Node node = element.getOwnerDocument().adoptNode(child.element);
        // insertBefore with a null sibling appends at the end.
        return (Element) element.insertBefore(node, before);
    }

    public void remove() {
        // A detached element has no parent, and then nothing happens.
        if (element.getParentNode() != null) {
            element.getParentNode().removeChild(element);
        }
    }
}
