// Stand-in for JxBrowser: a form field of a page rendered by JavaFX WebView; value() reads what the page holds now ("" when empty).
package com.teamdev.jxbrowser.dom;

import com.teamdev.jxbrowser.internal.Fx;

import java.util.Objects;

import org.w3c.dom.html.HTMLSelectElement;

public final class SelectElement extends Element {
    SelectElement(org.w3c.dom.Element node) {
        super(node);
    }

    public String value() {
        return Fx.call(() -> Objects.toString(((HTMLSelectElement) node).getValue(), ""));
    }
}
