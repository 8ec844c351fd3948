/*
 * Tests toolbar actions on a project opened through the ToolbarTestSupport helpers: back and
 * forward navigation through Alt+arrow keys, the events editor, and the Git panel. Each test
 * closes its project in finally, so a failure does not leave it open for the next test.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.vcs.actions.GitPanelFromToolbarAction;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButton;

import java.awt.event.*;
import java.io.File;
import java.util.*;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.actions.toolbar.ToolbarTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class ToolbarActionsTest {

	/**
	 * Runs the action bound to Alt plus the key in the root pane's focused-window input map on the
	 * event thread. After flush, both the current desktop panel and the selected item must be the
	 * expected one.
	 */
	private static void pressAlt(int keyCode, ModelItem expected) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JRootPane root = TestApp.mainFrame().getRootPane();
			Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(keyCode, InputEvent.ALT_DOWN_MASK));
			root.getActionMap().get(key).actionPerformed(null);
		});
		flush();
		assertSame(expected, UISupport.getDesktop().getCurrentPanel().getModelItem());
		assertSame(expected, SelectedModelItemProvider.getInstance().getSelectedModelItem());
	}

	@Test
	void altLeftAndAltRightGoThroughTheItemsShownWithoutAddingEntries() throws Exception {
		WsdlProjectPro project = openProject();
		try {
			ModelItem suite = project.getChildren().get(0);
			ModelItem case1 = suite.getChildren().get(0);
			ModelItem case2 = suite.getChildren().get(1);
			// After selecting case2, the project and then case1, Back must be enabled and Forward
			// disabled.
			select(case2);
			select(project);
			select(case1);
			ToolbarButton forward = button(ForwardAction.class);
			assertTrue(button(BackAction.class).isEnabled() && !forward.isEnabled());
			// Two steps back go to the project and then to case2, which enables Forward.
			pressAlt(KeyEvent.VK_LEFT, project);
			pressAlt(KeyEvent.VK_LEFT, case2);
			assertTrue(forward.isEnabled());
			// Two steps forward return to case1, the newest entry, so Forward is disabled again.
			pressAlt(KeyEvent.VK_RIGHT, project);
			pressAlt(KeyEvent.VK_RIGHT, case1);
			assertFalse(forward.isEnabled());
			pressAlt(KeyEvent.VK_LEFT, project);
			// Selecting a new item after one step back must drop the forward entries.
			select(suite);
			assertFalse(DesktopHistory.instance().canGoForward() || forward.isEnabled());
		} finally {
			close(project);
		}
	}

	@Test
	void theEventsEditorAddsChangesAndRemovesEntriesThatAreSavedWithTheProject() throws Exception {
		WsdlProjectPro project = openProject();
		try {
			select(project.getChildren().get(0));
			ToolbarButton events = button(EventsFromToolbarAction.class);
			JDialog dialog = openDialog(events, "Events - Toolbar Project");
			SwingUtilities.invokeAndWait(() -> {
				JTable table = find(dialog, JTable.class);
				// Adds two rows, beforeRun with a script and afterRun without one, and OK stores
				// them.
				click(dialog, "Add");
				click(dialog, "Add");
				table.setValueAt("beforeRun", 0, 0);
				table.setValueAt("log.info('a')", 0, 1);
				table.setValueAt("afterRun", 1, 0);
				click(dialog, "OK");
			});
			JDialog again = openDialog(events, "Events - Toolbar Project");
			SwingUtilities.invokeAndWait(() -> {
				JTable table = find(again, JTable.class);
				// Row indexes follow the order the reopened dialog lists the entries in; the
				// assertion below expects row 1 to be beforeRun and row 0 the entry removed.
				table.setValueAt("log.info('b')", 1, 1);
				table.setRowSelectionInterval(0, 0);
				click(again, "Remove");
				click(again, "OK");
			});
			project.save();
			// Loading a new project from the saved file checks what was written to disk, not the
			// open project in memory.
			WsdlProjectPro saved = new WsdlProjectPro(ApplicationEnvironment.getWorkspace(), new File(project.getPath()), null);
			assertEquals(Map.of("beforeRun", "log.info('b')"), new EventsFromToolbarAction().getEntries(saved));
		} finally {
			close(project);
		}
	}

	@Test
	void theGitPanelShowsTheGitStatusOfTheProjectFolder() throws Exception {
		WsdlProjectPro project = openProject();
		try {
			// Skips the test when git init in the project folder exits with a non-zero code.
			assumeTrue(new ProcessBuilder("git", "init", "-q").directory(new File(project.getPath()).getParentFile()).start().waitFor() == 0);
			select(project);
			JDialog dialog = openDialog(button(GitPanelFromToolbarAction.class), "Git - Toolbar Project");
			String status = find(dialog, JTextArea.class).getText();
			SwingUtilities.invokeAndWait(dialog::dispose);
			assertTrue(status.contains("ToolbarProject.xml"), status);
		} finally {
			close(project);
		}
	}
}
