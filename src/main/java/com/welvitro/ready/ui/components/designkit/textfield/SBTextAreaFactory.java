/*
 * Builds SBTextAreas holding the given text and using the regular font from FontFactory; the
 * builder holds the text until build is called.
 */
package com.welvitro.ready.ui.components.designkit.textfield;

import com.welvitro.soapui.ui.components.FontFactory;

/**
 * Builders of {@link SBTextArea}s.
 */
public final class SBTextAreaFactory {

    private SBTextAreaFactory() {
    }

    public static Builder createTextAreaWithText(String text) {
        return new Builder(text);
    }

    public static final class Builder {
        private final String text;

        private Builder(String text) {
            this.text = text;
        }

        public SBTextArea build() {
            SBTextArea textArea = new SBTextArea(text);
            // Set at each build, so every text area gets its own font from FontFactory.
            textArea.setFont(FontFactory.createRegular());
            return textArea;
        }
    }
}
