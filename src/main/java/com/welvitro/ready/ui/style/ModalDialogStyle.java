/*
 * Points modal dialog borders at the theme-chosen light border color from GlobalStyles.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Style of modal dialogs.
 */
public final class ModalDialogStyle {

    public static final Color BORDER_COLOR = GlobalStyles.Common.LIGHT_BORDER_COLOR;

    private ModalDialogStyle() {
    }
}
