package com.welvitro.ready.ui.components.designkit.labels;

import javax.swing.JLabel;

/**
 * A design-kit label. {@link SBLabelFactory} makes styled ones.
 */
public class SBLabel extends JLabel {

    /**
     * A label with no text, to be set later.
     */
    public SBLabel() {
    }

    public SBLabel(String text) {
        super(text);
    }
}
