package com.eviware.soapui.ui;

/**
 * Posted when a view item such as the Navigator is shown or hidden.
 */
public class ToggleViewItemMessage {
	/**
	 * Carries the action's name and the state after the change.
	 */
	private final String name;
	private final boolean selected;

	public ToggleViewItemMessage(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}
}
