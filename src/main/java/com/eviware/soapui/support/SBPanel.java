/*
 * JPanel whose only addition is a constructor taking the layout manager.
 */
package com.eviware.soapui.support;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The application's plain panel.
 */
public class SBPanel extends JPanel {

    public SBPanel(LayoutManager layout) {
        super(layout);
    }
}
