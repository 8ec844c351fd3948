/*
 * A check box made non-opaque, so the parent's background shows behind it.
 */
package com.welvitro.ready.ui.components.designkit.checkbox;

import javax.swing.JCheckBox;

/**
 * A design-kit check box.
 */
public class SBCheckBox extends JCheckBox {

    public SBCheckBox(String text, boolean selected) {
        super(text, selected);
        setOpaque(false);
    }
}
