/*
 * Base for model items whose state lives in an XML config element: id, name and properties are
 * read from the element on each call, not cached. Properties are child property elements wrapped
 * in a record that reads its attributes live.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Base of the model items: name, id and properties live in the item's config element.
 */
public abstract class AbstractModelItem implements TestModelItem {
    protected final XmlConfig config;
    private final ModelItem parent;

    protected AbstractModelItem(XmlConfig config, ModelItem parent) {
        this.config = config;
        this.parent = parent;
        // An element that already has an id keeps it; otherwise a random UUID is written into the
        // config, so findModelItemById can match the item.
        if (config.get("id") == null) {
            config.set("id", UUID.randomUUID().toString());
        }
    }

    public XmlConfig getConfig() {
        return config;
    }

    public String getId() {
        return config.get("id");
    }

    public String getName() {
        return config.get("name");
    }

    public ModelItem getParent() {
        return parent;
    }

    public List<? extends ModelItem> getChildren() {
        return Collections.emptyList();
    }

    public Map<String, TestProperty> getProperties() {
        // A new map is built on each call in config order; with duplicate names the later element
        // wins.
        Map<String, TestProperty> properties = new LinkedHashMap<>();
        for (Element element : config.children("property")) {
            properties.put(element.getAttribute("name"), new Property(element));
        }
        return properties;
    }

    public TestProperty getProperty(String name) {
        return getProperties().get(name);
    }

    public TestProperty addProperty(String name) {
        Element element = config.addChild("property");
        element.setAttribute("name", name);
        // The property starts with an empty value; adding a name already present leaves two
        // elements.
        element.setAttribute("value", "");
        return new Property(element);
    }

    @Override
    public String toString() {
        return getName();
    }

    private record Property(Element element) implements TestProperty {
        public String getName() {
            return element.getAttribute("name");
        }

        public String getValue() {
            return element.getAttribute("value");
        }
    }
}
