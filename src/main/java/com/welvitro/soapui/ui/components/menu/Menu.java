package com.welvitro.soapui.ui.components.menu;

import javax.swing.JMenu;

/**
 * A top-level menu of the main window.
 */
public class Menu extends JMenu {

    public Menu(String text) {
        super(text);
    }
}
