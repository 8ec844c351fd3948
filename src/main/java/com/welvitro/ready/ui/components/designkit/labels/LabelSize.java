/*
 * Font sizes in points for design-kit labels: 12, 13, 14 for H6 and 16 for H5. SBLabelFactory
 * derives the label font at the chosen size.
 */
package com.welvitro.ready.ui.components.designkit.labels;

/**
 * Font sizes of design-kit labels.
 */
public enum LabelSize {
    REGULAR(12f),
    LARGE(13f),
    H6(14f),
    H5(16f);

    private final float fontSize;

    LabelSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getFontSize() {
        return fontSize;
    }
}
