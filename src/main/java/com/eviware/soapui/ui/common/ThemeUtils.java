package com.eviware.soapui.ui.common;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Tells whether the current look and feel is light or dark, and writes colours for web pages.
 */
public class ThemeUtils {

	private ThemeUtils() {
	}

	/**
	 * Light when the panel background is brighter than middle grey (or unknown).
	 */
	public static boolean isLightTheme() {
		Color background = UIManager.getColor("Panel.background");
		if (background == null) {
			return true;
		}
		// Weighted luma test. Example: pure red (255, 0, 0) gives about 76, so the theme counts as
		// dark. Grey 128 counts as light.
		return 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue() >= 128;
	}

	/**
	 * @return the colour as "#rrggbb"
	 */
	public static String encodeColor(Color color) {
		// Example: Color(255, 128, 0) gives "#ff8000". Alpha is dropped.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
