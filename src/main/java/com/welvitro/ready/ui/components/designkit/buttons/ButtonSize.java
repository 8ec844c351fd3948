/*
 * Fixed heights in pixels that SBButton uses as its preferred height: 24 for extra small, 32 for
 * medium.
 */
package com.welvitro.ready.ui.components.designkit.buttons;

/**
 * Heights of design-kit buttons.
 */
public enum ButtonSize {
    EXTRA_SMALL(24),
    MEDIUM(32);

    private final int height;

    ButtonSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
