/*
 * A modal dialog owned by the main frame and titled with the module's name, showing a welcome line
 * and one button. The constructor only builds and sizes it; the caller must make it visible, and
 * that call blocks until the dialog is closed.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Window introducing a module when it is first used.
 */
public class IntroScreen extends JDialog {

    public IntroScreen(ReadyApiModule module) {
        super(UISupport.getMainFrame(), module.getName(), true);
        JButton close = new JButton("Get Started");
        // Closing through the button disposes the dialog, releasing its native window.
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        JPanel content = new JPanel(new BorderLayout(0, 12));
        content.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        content.add(new JLabel("Welcome to " + module.getName() + "."), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Sizes the dialog to its content; no location is set here.
        pack();
    }
}
