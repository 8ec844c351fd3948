package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import javax.swing.JComponent;

/**
 * A panel shown in the desktop area for a model item.
 */
public interface DesktopPanel {
	String getTitle();

	/**
	 * The desktop keeps the panel in its map of open panels under this item.
	 */
	ModelItem getModelItem();

	JComponent getComponent();
}
