/*
 * Shows a borderless, application-modal box with a spinner animation above a message while a test
 * case is generated. The animation file is chosen to suit the current light or dark theme.
 */
package com.welvitro.ready.ui.actions.ai;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.ThemeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LoadingDialog extends JDialog {
    private static final String ANIMATION_PATH_LIGHT_THEME = "/icons/Rolling-0.7s-161px.gif";
    private static final String ANIMATION_PATH_DARK_THEME = "/icons/Rolling-0.7s-161px_dark.gif";

    public LoadingDialog(Window parent) {
        // Application modality makes setVisible(true) block the calling thread until the dialog is
        // disposed, and it blocks input to every other window of the application.
        super(parent, "Loading", Dialog.ModalityType.APPLICATION_MODAL);
        setUndecorated(true); // Убираем стандартную рамку
        setSize(300, 200);
        // Centring uses the size set just above, so setSize must come first.
        setLocationRelativeTo(parent);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1)); // Контур для самой панели

        // Текст
        JLabel loadingLabel = new JLabel("Test Case is being generated...", SwingConstants.CENTER);
        loadingLabel.setFont(new Font("Arial", Font.BOLD, 16));
        panel.add(loadingLabel, BorderLayout.CENTER);

        ImageIcon icon = UISupport.createImageIcon(ThemeUtils.isLightTheme() ? ANIMATION_PATH_LIGHT_THEME : ANIMATION_PATH_DARK_THEME);
        JLabel spinnerLabel = new JLabel(icon, SwingConstants.CENTER);
        panel.add(spinnerLabel, BorderLayout.NORTH);

        // Добавляем панель в диалог
        add(panel);
    }
}
