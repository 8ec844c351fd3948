/*
 * Both public methods go through one private builder that only sets the background and foreground
 * on a new Button; callers add the action afterwards, for example with withAction.
 */
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

/**
 * Dialog buttons: the default action in the primary color, others white.
 */
public final class ButtonFactory {

    private ButtonFactory() {
    }

    public static Button createDefaultActionButton() {
        return createButton(GlobalColors.PRIMARY_COLOR, GlobalColors.PRIMARY_TEXT_COLOR);
    }

    public static Button createWhiteButton() {
        // The text color follows the theme through GlobalStyles, while the background stays white.
        return createButton(GlobalColors.WHITE_COLOR, GlobalStyles.Common.ENABLED_TEXT_COLOR);
    }

    private static Button createButton(Color background, Color foreground) {
        Button button = new Button();
        button.setBackground(background);
        button.setForeground(foreground);
        return button;
    }
}
