package com.welvitro.ready.ui.components.designkit.textfield;

import javax.swing.JTextArea;

/**
 * A design-kit text area. Made by {@link SBTextAreaFactory}.
 */
public class SBTextArea extends JTextArea {

    /**
     * Package-private so that text areas are made through SBTextAreaFactory.
     */
    SBTextArea(String text) {
        super(text);
    }
}
