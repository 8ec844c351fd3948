package com.eviware.soapui.ui.common.dialog;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog of the main window: the content that the subclass builds above a row of buttons,
 * with an optional help link on the left. The content is built when the dialog is first shown, so
 * subclasses may prepare their fields in their constructors.
 */
public abstract class ReadyApiBaseDialog extends JDialog {
	/**
	 * Null until the dialog is first shown, so addButton and addDefaultButton work only from
	 * buildContent onward.
	 */
	protected JPanel buttonsPanel;
	private final String helpLinkText;
	private final String helpLinkUrl;
	private boolean built;

	public ReadyApiBaseDialog(String title, Dimension size) {
		this(title, size, null, null);
	}

	public ReadyApiBaseDialog(String title, Dimension size, String helpLinkText, String helpLinkUrl) {
		super(UISupport.getMainFrame(), title, true);
		this.helpLinkText = helpLinkText;
		this.helpLinkUrl = helpLinkUrl;
		// pack uses this size when the dialog is first shown.
		setPreferredSize(size);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Builds the dialog content; buttons may be added here with {@link #addButton}.
	 */
	public abstract JComponent buildContent();

	/**
	 * Runs before buildContent so that buildContent can add buttons. An override must set
	 * buttonsPanel.
	 */
	protected void buildButtonsPanel() {
		buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	}

	public void addButton(JButton button) {
		buttonsPanel.add(button);
	}

	/**
	 * Adds the button and makes it the one that Enter presses.
	 */
	public void addDefaultButton(JButton button) {
		addButton(button);
		getRootPane().setDefaultButton(button);
	}

	@Override
	public void setVisible(boolean visible) {
		// The content is built only once. Hiding and showing the dialog again reuses it.
		if (visible && !built) {
			build();
		}
		super.setVisible(visible);
	}

	private void build() {
		// Set first, so a setVisible call made while building does not build a second time.
		built = true;
		buildButtonsPanel();
		JComponent content = buildContent();
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// The link appears only when text is given. A click passes the URL to openURL.
		if (helpLinkText != null) {
			bottomPanel.add(buildHelpLink(), BorderLayout.WEST);
		}
		bottomPanel.add(buttonsPanel, BorderLayout.EAST);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		pack();
		// Placed after pack, so centring over the owner uses the final size.
		setLocationRelativeTo(getOwner());
	}

	private JLabel buildHelpLink() {
		JLabel link = new JLabel("<html><a href=''>" + helpLinkText + "</a></html>");
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				UISupport.openURL(helpLinkUrl);
			}
		});
		return link;
	}
}
