/*
 * Helpers for toolbar tests that run against the started program. openProject writes a small
 * project file and imports it into the workspace. select and close change the model and then drain
 * the Swing event queue, and find, mainToolbar and button search the main frame's component tree.
 * openDialog starts a button's action on the event thread and polls the open windows until a
 * dialog with the given title is showing.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingToolbarActionDelegate;
import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.soapui.ui.components.toolbar.MainToolbar;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButton;

import java.awt.*;
import java.nio.file.*;

import javax.swing.*;

/**
 * Opens a project in the started program, selects items in the navigator, finds the main toolbar's parts.
 */
public final class ToolbarTestSupport {
	private ToolbarTestSupport() {
	}

	/**
	 * Environments Dev, QA, Prod; a suite of two cases.
	 */
	public static WsdlProjectPro openProject() throws Exception {
		TestApp.start();
		Path file = Files.createTempDirectory("toolbar").resolve("ToolbarProject.xml");
		Files.writeString(file, "<project name=\"Toolbar Project\"><environment name=\"Dev\"/><environment name=\"QA\"/><environment"
				+ " name=\"Prod\"/><testSuite name=\"Suite\"><testCase name=\"Case 1\"/><testCase name=\"Case 2\"/></testSuite></project>");
		// The workspace result is cast, so the import must yield a WsdlProjectPro; each call
		// writes into a fresh temporary directory.
		return (WsdlProjectPro) ApplicationEnvironment.getWorkspace().importProject(file.toString());
	}

	public static void close(WsdlProjectPro project) throws Exception {
		SwingUtilities.invokeAndWait(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
		flush();
	}

	public static void select(ModelItem item) throws Exception {
		UISupport.select(item);
		flush();
	}

	public static void flush() throws Exception {
		// Each invokeAndWait returns once every event queued before it has run, so three rounds
		// also drain events that those events queue, two levels further down.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(() -> { });
		}
	}

	public static <T> T find(Component container, Class<T> type) {
		return type.cast(SwingUtils.findAllComponentsRecursively(container, type).get(0));
	}

	public static JToolBar mainToolbar() {
		return find(TestApp.mainFrame(), MainToolbar.class);
	}

	public static ToolbarButton button(Class<?> actionClass) {
		for (Component c : SwingUtils.findAllComponentsRecursively(mainToolbar(), ToolbarButton.class)) {
			// Every toolbar button's action must be a SwingToolbarActionDelegate, and the match is
			// on the class of the action it wraps; null means no button wraps one.
			if (actionClass.isInstance(((SwingToolbarActionDelegate) ((ToolbarButton) c).getAction()).getAction())) {
				return (ToolbarButton) c;
			}
		}
		return null;
	}

	public static void click(Component container, String text) {
		for (Component c : SwingUtils.findAllComponentsRecursively(container, AbstractButton.class)) {
			// Every button with exactly this text is clicked, not only the first.
			if (text.equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
			}
		}
	}

	/**
	 * Runs the button's action as a licensed click does; returns the dialog it opens.
	 */
	public static JDialog openDialog(ToolbarButton button, String title) throws Exception {
		// invokeLater keeps a modal dialog that blocks inside the action from blocking this
		// thread; the loop checks at once and then every 100 ms, about ten seconds in all, before
		// failing with the title.
		SwingUtilities.invokeLater(() -> button.getAction().actionPerformed(null));
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog dialog && dialog.isShowing() && title.equals(dialog.getTitle())) {
					return dialog;
				}
			}
		}
		throw new AssertionError(title);
	}
}
