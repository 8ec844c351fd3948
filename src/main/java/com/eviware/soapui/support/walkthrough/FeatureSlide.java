/*
 * Shows a feature's title and description in a popup just under a component, with a button that
 * hides it.
 */
package com.eviware.soapui.support.walkthrough;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A small popup below a component that introduces a feature.
 */
public class FeatureSlide {

    public static void showFeatureForComponent(WalkthroughFeature feature, JComponent component) {
        // A popup needs its invoker on screen to be placed, so a hidden component gets no popup.
        if (!component.isShowing()) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // Title and description go into the HTML label as they are, so any markup in them is
        // rendered.
        panel.add(new JLabel("<html><b>" + feature.getTitle() + "</b><br>" + feature.getDescription() + "</html>"),
                BorderLayout.CENTER);
        JButton gotIt = new JButton("Got it");
        gotIt.addActionListener(e -> popup.setVisible(false));
        panel.add(gotIt, BorderLayout.SOUTH);
        popup.add(panel);
        // Placed at the component's left edge, directly below its bottom.
        popup.show(component, 0, component.getHeight());
    }
}
