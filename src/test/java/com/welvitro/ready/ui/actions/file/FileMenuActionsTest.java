/*
 * Exercises file menu items of the running test application through its Swing components. Each
 * test finds an item by its text, clicks it, and checks the settings, files or last() message it
 * leaves. clickWith installs a file dialog that answers with a given file for one click and
 * restores the previous dialogs afterwards. Answers in DIALOGS.answers are queued before clicks
 * that ask for confirmation. Tests that change shared settings or files set them back in finally
 * blocks, so the next test sees the original state.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XFileDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.ui.TestApp;

import java.awt.*;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.eviware.soapui.impl.actions.WorkspaceFileMenuTest.*;
import static com.welvitro.ready.ui.TestApp.DIALOGS;
import static org.junit.jupiter.api.Assertions.*;

class FileMenuActionsTest {
    /**
     * File inside the test history directory that the backup and restore test writes and reads
     * back.
     */
    private static final Path HISTORY = BackupTestHistoryAction.getTestHistoryDir().resolve("run.txt");

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    /**
     * Selecting and then deselecting the menu on the event thread fires its menu listeners. The
     * integration test calls this after changing the setting so the items match it.
     */
    private static void select(JMenu menu) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            menu.setSelected(true);
            menu.setSelected(false);
        });
    }

    private static void clickWith(File file, String text) throws Exception {
        XFileDialogs dialogs = UISupport.getFileDialogs();
        UISupport.setFileDialogs(chooser(file));
        try {
            click(item(fileMenu(), text));
        } finally {
            // Restored in finally so a failing click cannot leave the file dialog installed for
            // later tests.
            UISupport.setFileDialogs(dialogs);
        }
    }

    @Test
    void integrationItemFollowsTheIntegrationCountAndOpensItsDialog() throws Exception {
        JMenu file = fileMenu();
        Settings settings = ApplicationEnvironment.getSettings();
        // A value for this profiles setting makes the integration item appear. The assertions
        // below fix it at index 2 and Recent at index 14.
        settings.setString("GitCredentialStorage@profiles", "team");
        try {
            select(file);
            select(file);
            assertEquals("Create Project via Integration", ((JMenuItem) file.getMenuComponent(2)).getText());
            assertEquals("Recent", ((JMenuItem) file.getMenuComponent(14)).getText());
            click(item(file, "Create Project via Integration"));
            assertEquals("Git repository URL to clone", last());
        } finally {
            // Clearing the setting with null and selecting the menu again must remove the item,
            // which is checked after the finally block.
            settings.setString("GitCredentialStorage@profiles", null);
            select(file);
        }
        assertNull(item(file, "Create Project via Integration"));
    }

    @Test
    void preferencesShowPagesAndSaveAndImportUseSettingsFiles() throws Exception {
        // invokeLater keeps the test thread free while the dialog is open. The loop polls the
        // windows up to 100 times, 50 ms apart, for the dialog.
        SwingUtilities.invokeLater(item(fileMenu(), "Preferences")::doClick);
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(50)) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog d && d.isShowing() && "Preferences".equals(d.getTitle())) {
                    dialog = d;
                }
            }
        }
        // The first JList in the dialog lists the pages, and its second entry must be Proxy.
        assertEquals("Proxy", find(dialog).getModel().getElementAt(1));
        SwingUtilities.invokeAndWait(dialog::dispose);

        Settings settings = ApplicationEnvironment.getSettings();
        // An empty value is enough for the key name to appear in the written settings.xml.
        settings.setString("FileMenuTest@saved", "");
        click(item(fileMenu(), "Save Preferences"));
        assertTrue(Files.readString(ReadyApiPaths.userSettingsDir().resolve("settings.xml")).contains("FileMenuTest@saved"));
        Path other = Files.createTempFile("prefs", ".xml");
        try {
            // A document with a settings root must set the value. The next import has a different
            // root and must report "is not a settings file". The last is not XML at all and must
            // report "Cannot read settings from".
            clickWith(Files.writeString(other, "<settings><setting id=\"FileMenuTest@in\">on</setting></settings>").toFile(), "Import Preferences");
            assertEquals("on", settings.getString("FileMenuTest@in", null));
            clickWith(Files.writeString(other, "<workspace/>").toFile(), "Import Preferences");
            assertTrue(last().endsWith(" is not a settings file"));
            clickWith(Files.writeString(other, "no xml").toFile(), "Import Preferences");
            assertTrue(last().startsWith("Cannot read settings from "));
        } finally {
            settings.setString("FileMenuTest@saved", null);
            settings.setString("FileMenuTest@in", null);
            Files.delete(other);
        }
    }

    /**
     * Searches depth first in component order and returns the first JList, or null when the tree
     * has none.
     */
    private static JList<?> find(Container container) {
        for (Component component : container.getComponents()) {
            JList<?> list = component instanceof JList<?> l ? l : component instanceof Container c ? find(c) : null;
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    void testHistoryIsBackedUpAndRestoredAndANonZipLeavesIt() throws Exception {
        Files.createDirectories(HISTORY.getParent());
        Files.writeString(HISTORY, "passed");
        Path zip = Files.createTempFile("history", ".zip");
        // The backup captures "passed". The file is then changed, and the restore, confirmed by
        // the queued true, must bring "passed" back.
        clickWith(zip.toFile(), "Backup Test History");
        Files.writeString(HISTORY, "changed");
        DIALOGS.answers.add(true);
        clickWith(zip.toFile(), "Restore Test History");
        assertEquals("passed", Files.readString(HISTORY));
        DIALOGS.answers.add(true);
        // Overwriting the zip with plain text makes the restore fail, and the history must keep
        // its earlier content.
        clickWith(Files.writeString(zip, "no zip").toFile(), "Restore Test History");
        assertEquals("passed", Files.readString(HISTORY));
        Files.delete(zip);
    }

    @Test
    void exitAsksWordsRunningTestsAndAFailedSaveStopsIt() throws Exception {
        TestMonitor monitor = ReadyApiServiceLocator.getInstance().getInjector().getInstance(TestMonitor.class);
        WorkspaceImpl ws = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        // The test is reported running only around the Exit click, so the prompt is built while it
        // runs.
        monitor.testStarted(ws, () -> { });
        click(item(fileMenu(), "Exit"));
        monitor.testFinished(ws);
        assertEquals("Exit ReadyAPI?\n(Projects with running tests will not be saved)", last());
        click(item(fileMenu(), "Exit Without Saving"));
        assertTrue(last().startsWith("Exit ReadyAPI without saving?"));

        // The project is created at a file path that is then replaced by a directory of the same
        // name, so saving it must fail.
        Path broken = Files.createTempDirectory("broken").resolve("p.xml");
        Project project = ws.createProject("Broken", broken.toFile());
        Files.delete(broken);
        Files.createDirectory(broken);
        // Confirms the exit prompt; the failed save must then stop the exit, so the main frame
        // must still be showing.
        DIALOGS.answers.add(true);
        try {
            click(item(fileMenu(), "Exit"));
            assertTrue(TestApp.mainFrame().isShowing());
        } finally {
            ws.removeProject(project);
        }
    }
}
