/*
 * A HashMap of strings that converts itself to and from a small XML form. fromXml parses the text
 * with the default DOM parser and reads each entry element; toXml builds a DOM tree of the current
 * entries and writes it out with the default transformer. Both wrap any failure in an unchecked
 * exception.
 */
package com.eviware.soapui.support.types;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Map of strings to strings, kept in settings as XML: &lt;map&gt;&lt;entry key="..." value="..."/&gt;&lt;/map&gt;.
 */
public class StringToStringMap extends HashMap<String, String> {

    public void put(String key, boolean value) {
        // Stores the boolean as the text "true" or "false".
        put(key, String.valueOf(value));
    }

    public static StringToStringMap fromXml(String xml) {
        StringToStringMap map = new StringToStringMap();
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            // Finds entry elements anywhere in the document, not only directly under map.
            NodeList entries = document.getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                // An absent attribute reads as an empty string, and a repeated key keeps the value
                // of the last entry.
                map.put(entry.getAttribute("key"), entry.getAttribute("value"));
            }
        } catch (Exception e) {
            // Any parse or other failure becomes an IllegalArgumentException that includes the
            // input.
            throw new IllegalArgumentException("Invalid map XML: " + xml, e);
        }
        return map;
    }

    public String toXml() {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("map");
            document.appendChild(root);
            // Entries come out in the HashMap's iteration order, not the order they were put in.
            // For {a=1} the body is a map element holding one entry with key a and value 1.
            forEach((key, value) -> {
                Element entry = document.createElement("entry");
                entry.setAttribute("key", key);
                entry.setAttribute("value", value);
                root.appendChild(entry);
            });
            StringWriter writer = new StringWriter();
            // The default transformer copies the tree as it is and writes an XML declaration
            // before the root.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
