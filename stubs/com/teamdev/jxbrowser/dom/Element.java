// Stand-in for JxBrowser: a DOM element of a page rendered by JavaFX WebView.
package com.teamdev.jxbrowser.dom;

import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTextAreaElement;

public class Element {
    final org.w3c.dom.Element node;

    Element(org.w3c.dom.Element node) {
        this.node = node;
    }

    static Element of(org.w3c.dom.Element node) {
        if (node instanceof HTMLInputElement) {
            return new InputElement(node);
        }
        if (node instanceof HTMLSelectElement) {
            return new SelectElement(node);
        }
        if (node instanceof HTMLTextAreaElement) {
            return new TextAreaElement(node);
        }
        return new Element(node);
    }
}
