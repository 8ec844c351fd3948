package com.welvitro.ready.ui.components.designkit.buttons;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A design-kit button: a compact button of a fixed height given by its {@link ButtonSize}. Made by
 * {@link SBButtonBuilder}.
 */
public class SBButton extends JButton {

    private final ButtonSize size;

    SBButton(ButtonSize size) {
        this.size = size;
        // The small horizontal margin keeps buttons compact.
        setMargin(new Insets(2, 1, 2, 1));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferred = super.getPreferredSize();
        // A size set with setPreferredSize wins. Otherwise the width comes from the look and feel
        // and the height from the size, for example 32 for MEDIUM.
        return isPreferredSizeSet() ? preferred : new Dimension(preferred.width, size.getHeight());
    }
}
