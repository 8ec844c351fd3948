package com.welvitro.ready.ui.components.designkit.buttons;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A design-kit button: a button of a fixed height given by its {@link ButtonSize}. Made by
 * {@link SBButtonBuilder}.
 */
public class SBButton extends JButton {

    private final ButtonSize size;

    SBButton(ButtonSize size) {
        this.size = size;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferred = super.getPreferredSize();
        return isPreferredSizeSet() ? preferred : new Dimension(preferred.width, size.getHeight());
    }
}
