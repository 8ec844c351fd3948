package com.eviware.soapui.ui;

import com.welvitro.ready.core.EventBus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Checkbox action of the View menu that shows or hides a named view item; each change is posted
 * as a {@link ToggleViewItemMessage}.
 */
public class ToggleViewItemAction extends AbstractAction {
	private final String name;

	public ToggleViewItemAction(String name, boolean state) {
		super(name);
		this.name = name;
		setState(state);
	}

	public boolean getState() {
		// A missing or non-Boolean value counts as not selected.
		return Boolean.TRUE.equals(getValue(SELECTED_KEY));
	}

	public void setState(boolean state) {
		putValue(SELECTED_KEY, state);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A button source has already flipped its own state, so that state is taken. Without a
		// button source, the stored state is toggled.
		boolean selected = e != null && e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected() : !getState();
		setState(selected);
		EventBus.getEventBus().post(new ToggleViewItemMessage(name, selected));
	}
}
