/*
 * Keeps every setting as a string in one map; booleans are stored as "true" or "false" text
 * through setString. Get and set, load and save synchronize on the instance, so a save never sees
 * a half-applied load. load merges a file into the current values rather than replacing them, so
 * ids absent from the file keep their values. save writes the whole map as a new document.
 */
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Settings held in memory and stored in an XML file of the form
 * {@code <settings><setting id="...">value</setting></settings>}.
 */
public class XmlSettings implements Settings {
    /**
     * A TreeMap, so save writes the settings in id order.
     */
    private final Map<String, String> values = new TreeMap<>();

    @Override
    public synchronized String getString(String id, String defaultValue) {
        return values.getOrDefault(id, defaultValue);
    }

    @Override
    public synchronized void setString(String id, String value) {
        // Storing null is how a setting is cleared: a later getString returns the caller's
        // default.
        if (value == null) {
            values.remove(id);
        } else {
            values.put(id, value);
        }
    }

    @Override
    public boolean getBoolean(String id) {
        return getBoolean(id, false);
    }

    @Override
    public boolean getBoolean(String id, boolean defaultValue) {
        String value = getString(id, null);
        // Only "true", ignoring case, parses as true. Any other stored text, such as "yes", gives
        // false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public void setBoolean(String id, boolean value) {
        setString(id, String.valueOf(value));
    }

    /**
     * Reads the settings of the file into these settings; values of the same id are replaced.
     */
    public synchronized void load(File file) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            // A document with another root is rejected before any value is changed.
            if (!"settings".equals(document.getDocumentElement().getTagName())) {
                throw new IOException(file + " is not a settings file");
            }
            // Matches setting elements at any depth under the root. When an id repeats, the later
            // element wins.
            NodeList nodes = document.getDocumentElement().getElementsByTagName("setting");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                values.put(element.getAttribute("id"), element.getTextContent());
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot read settings from " + file + ": " + e.getMessage(), e);
        }
    }

    public synchronized void save(File file) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("settings");
            document.appendChild(root);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                Element element = document.createElement("setting");
                element.setAttribute("id", entry.getKey());
                element.setTextContent(entry.getValue());
                root.appendChild(element);
            }
            // Creates the parent folder so a first save into a new settings folder can succeed.
            File folder = file.getAbsoluteFile().getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            var transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new IOException("Cannot save settings to " + file + ": " + e.getMessage(), e);
        }
    }
}
