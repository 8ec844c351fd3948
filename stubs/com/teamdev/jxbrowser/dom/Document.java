// Stand-in for JxBrowser: the DOM document of a page rendered by JavaFX WebView.
package com.teamdev.jxbrowser.dom;

import com.teamdev.jxbrowser.internal.Fx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.NodeList;

public final class Document {
    private final org.w3c.dom.Document document;

    public Document(org.w3c.dom.Document document) {
        this.document = document;
    }

    public Optional<Element> findElementById(String id) {
        return Fx.call(() -> Optional.ofNullable(document.getElementById(id)).map(Element::of));
    }

    public List<Element> findElementsByClassName(String className) {
        return Fx.call(() -> {
            List<Element> found = new ArrayList<>();
            NodeList all = document.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                org.w3c.dom.Element node = (org.w3c.dom.Element) all.item(i);
                String classes = node.getAttribute("class");
                if (classes != null && Arrays.asList(classes.trim().split("\\s+")).contains(className)) {
                    found.add(Element.of(node));
                }
            }
            return found;
        });
    }
}
