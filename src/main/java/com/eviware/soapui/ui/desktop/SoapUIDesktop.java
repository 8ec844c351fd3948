package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The desktop area of a module: shows one desktop panel at a time and keeps the panels opened for
 * model items until they are closed. Every panel shown is recorded in the {@link DesktopHistory}.
 */
public class SoapUIDesktop {
	private final String moduleId;
	private final Function<ModelItem, DesktopPanel> panelBuilder;
	private final JPanel component = new JPanel(new BorderLayout());
	/**
	 * One panel per model item, keyed by the item's equals and hashCode, in opening order.
	 */
	private final Map<ModelItem, DesktopPanel> panels = new LinkedHashMap<>();
	private DesktopPanel currentPanel;

	/**
	 * @param panelBuilder builds the panel of a model item that has none open
	 */
	public SoapUIDesktop(String moduleId, Function<ModelItem, DesktopPanel> panelBuilder) {
		this.moduleId = moduleId;
		this.panelBuilder = panelBuilder;
	}

	public JComponent getComponent() {
		return component;
	}

	public DesktopPanel showDesktopPanel(ModelItem modelItem) {
		// An open panel is reused. The builder runs only for items that have none.
		DesktopPanel panel = panels.get(modelItem);
		return showDesktopPanel(panel != null ? panel : panelBuilder.apply(modelItem));
	}

	public DesktopPanel showDesktopPanel(DesktopPanel panel) {
		// Replaces any panel already kept for the same item.
		panels.put(panel.getModelItem(), panel);
		currentPanel = panel;
		component.removeAll();
		component.add(panel.getComponent(), BorderLayout.CENTER);
		component.revalidate();
		component.repaint();
		// Recorded even when the same panel is shown again, because the history itself skips such
		// repeats.
		DesktopHistory.instance().add(new DesktopHistory.Entry(panel, panel.getModelItem(), moduleId));
		return panel;
	}

	public DesktopPanel getCurrentPanel() {
		return currentPanel;
	}

	/**
	 * @return false when no panel was open for the item
	 */
	public boolean closeDesktopPanel(ModelItem modelItem) {
		DesktopPanel panel = panels.remove(modelItem);
		if (panel == null) {
			return false;
		}
		// Closing a panel that is not shown leaves the shown one in place.
		if (panel == currentPanel) {
			currentPanel = null;
			// Only the component change is moved to the event thread when this is called from
			// another thread.
			UISupport.invokeAndWaitIfNotInEDT(() -> {
				component.removeAll();
				component.revalidate();
				component.repaint();
			});
		}
		return true;
	}
}
