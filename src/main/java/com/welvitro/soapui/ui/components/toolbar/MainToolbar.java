/*
 * Gives the toolbar the panel background of the look and feel in use when it is constructed.
 */
package com.welvitro.soapui.ui.components.toolbar;

import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.ready.ui.style.GlobalStyles;

/**
 * The main window's toolbar.
 */
public class MainToolbar extends JXToolBar {

    public MainToolbar() {
        setBackground(GlobalStyles.getDefaultPanelBackgroundColor());
    }
}
