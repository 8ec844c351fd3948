/*
 * Drives the File menu of the started test application against its one shared workspace. The tests
 * cover creating a project, rejecting bad names, switching, renaming, clearing and creating
 * workspaces, and reopening items from the Recent submenus. The application is started once before
 * all tests, and the workspace is kept in a static field for every test. Prompt answers are queued
 * on DIALOGS before the click that raises them, and the last shown message is read afterwards.
 * Each test removes what it created, or returns to the home workspace, in a finally block.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.ready.ClassicModulePanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XFileDialogs;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.mainmenu.file.NewEmptyProjectEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.ui.TestApp;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.TestApp.DIALOGS;
import static org.junit.jupiter.api.Assertions.*;

public class WorkspaceFileMenuTest {
    /**
     * The application's workspace, cast to WorkspaceImpl for getPath, save and switchWorkspace.
     */
    private static WorkspaceImpl ws;

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        ws = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
    }

    /**
     * Scans the menu bar from index 0 and returns the first menu whose text is File; other tests
     * import this helper.
     */
    public static JMenu fileMenu() {
        JMenuBar bar = TestApp.mainFrame().getJMenuBar();
        for (int i = 0; ; i++) {
            if ("File".equals(bar.getMenu(i).getText())) {
                return bar.getMenu(i);
            }
        }
    }

    /** The item with the text, or with the tooltip after a '/'. */
    public static JMenuItem item(JMenu menu, String text) {
        // Only direct children are searched, and components that are not items are skipped. A
        // caller matches on the tooltip by passing "/" plus the tooltip text: for example, "/"
        // plus a workspace path finds the Recent entry whose tooltip is that path. The method
        // returns null when nothing matches.
        for (Component component : menu.getMenuComponents()) {
            if (component instanceof JMenuItem item && (text.equals(item.getText()) || text.equals("/" + item.getToolTipText()))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the latest message shown by a scripted dialog; with nothing shown, get(-1) throws
     * IndexOutOfBoundsException.
     */
    public static String last() {
        return DIALOGS.shown.get(DIALOGS.shown.size() - 1);
    }

    /**
     * doClick runs the item's actions on the event thread, and invokeAndWait returns only after
     * they finish, so the assertions that follow see the effects.
     */
    public static void click(JMenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(item::doClick);
    }

    /**
     * A file-dialog stub that returns the given file from both open and saveAs, whatever title,
     * extension or default is passed.
     */
    public static XFileDialogs chooser(File file) {
        return new XFileDialogs() {
            public File open(Object owner, String title, String extension, String fileType, String current) {
                return file;
            }

            public File saveAs(Object owner, String title, String extension, String fileType, File defaultFile) {
                return file;
            }
        };
    }

    /**
     * Project names in workspace order; comparing whole lists makes an extra or missing project
     * fail.
     */
    private static List<String> names() {
        return ws.getProjectList().stream().map(Project::getName).toList();
    }

    /**
     * Returns the first project with exactly that name, or null if there is none.
     */
    private static Project project(String name) {
        return ws.getProjectList().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    @Test
    void newEmptyProjectIsAddedSelectedSavedWithTheWorkspaceAndTracked() throws Exception {
        JMenu file = fileMenu();
        // Checks the menu layout by position: components 1, 13 and 19 must be these items, so
        // moving entries above them changes the indices.
        assertEquals("New Empty Project", ((JMenuItem) file.getMenuComponent(1)).getText());
        assertEquals("Recent", ((JMenuItem) file.getMenuComponent(13)).getText());
        assertEquals("Workspace", ((JMenuItem) file.getMenuComponent(19)).getText());
        // Baseline count of analytics events; the later check skips this many, so only events
        // tracked after the click count.
        int events = Analytics.getAnalyticsManager().getTrackedEvents().size();
        // The name the new-project prompt receives.
        DIALOGS.answers.add("Menu Project");
        click(item(file, "New Empty Project"));
        SwingUtilities.invokeAndWait(() -> { }); // the navigator's refresh after the add
        Project project = project("Menu Project");
        try {
            // The project file exists on disk straight after creation.
            assertTrue(new File(project.getPath()).isFile());
            // The navigator in the active module's panel has the new project selected.
            assertEquals(project, ((ClassicModulePanel) ReadyApiServiceLocator.getInstance().getInjector()
                    .getInstance(ReadyApiDisplayDispatcher.class).getActiveModule().getGui().getComponent()).getNavigator().getSelectedModelItem());
            assertTrue(Analytics.getAnalyticsManager().getTrackedEvents().stream().skip(events).anyMatch(NewEmptyProjectEvent.class::isInstance));
            // After saving, the workspace file refers to the project by its path.
            ws.save();
            assertTrue(Files.readString(Path.of(ws.getPath())).contains(project.getPath()));
        } finally {
            // Removes the project and deletes its file so later tests in the shared workspace do
            // not see it.
            ws.removeProject(project);
            Files.delete(Path.of(project.getPath()));
        }
    }

    @Test
    void newProjectKeysRefuseAnEmptyOrTakenName() throws Exception {
        JRootPane root = TestApp.mainFrame().getRootPane();
        // Each of the three new-project key bindings gets the blank name " ", which is refused
        // with the same message as an empty name.
        for (String key : List.of("menu N", "menu shift N", "menu alt N")) {
            DIALOGS.answers.add(" ");
            run(root, UISupport.getKeyStroke(key));
            assertEquals("The project name must not be empty", last());
        }
        // The first "Taken" creates Taken-project.xml. The second request with that name is
        // refused because the file already exists.
        DIALOGS.answers.add("Taken");
        run(root, UISupport.getKeyStroke("menu N"));
        Project taken = project("Taken");
        try {
            DIALOGS.answers.add("Taken");
            run(root, UISupport.getKeyStroke("menu N"));
            assertTrue(last().endsWith("Taken-project.xml] already exists"));
        } finally {
            ws.removeProject(taken);
            Files.delete(Path.of(taken.getPath()));
        }
    }

    /**
     * Looks up the action bound to the key in the root pane's window-wide input map and runs it on
     * the event thread with a null event, so no component needs focus and no key event is
     * synthesized.
     */
    private static void run(JRootPane root, KeyStroke key) throws Exception {
        Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(key);
        SwingUtilities.invokeAndWait(() -> root.getActionMap().get(name).actionPerformed(null));
    }

    @Test
    void workspaceMenuSwitchesRenamesClearsAndCreates() throws Exception {
        File home = new File(ws.getPath());
        // The temporary directory is created beside the home workspace file.
        Path dir = Files.createTempDirectory(home.toPath().getParent(), "ws");
        // other-workspace.xml lists one project whose path attribute is the path returned by
        // writing o.xml, a project file.
        Path other = Files.writeString(dir.resolve("other-workspace.xml"), "<workspace name=\"Other\"><project path=\""
                + Files.writeString(dir.resolve("o.xml"), "<project name=\"Other Project\" version=\"1\"/>") + "\"/></workspace>");
        JMenu menu = (JMenu) item(fileMenu(), "Workspace");
        // The stub replaces the application's file dialogs, so the originals are kept here and
        // restored in finally.
        XFileDialogs dialogs = UISupport.getFileDialogs();
        UISupport.setFileDialogs(chooser(dir.resolve("o.xml").toFile()));
        try {
            // Choosing a project file as a workspace fails. The message names o.xml, the workspace
            // path stays at home and o.xml is left unchanged.
            click(item(menu, "Switch Workspace"));
            assertEquals("Failed to read workspace " + dir.resolve("o.xml"), last());
            assertEquals(home.getAbsolutePath(), ws.getPath());
            assertEquals("<project name=\"Other Project\" version=\"1\"/>", Files.readString(dir.resolve("o.xml")));
            // A real workspace file switches the workspace, which then holds only Other Project.
            UISupport.setFileDialogs(chooser(other.toFile()));
            click(item(menu, "Switch Workspace"));
            assertEquals(other.toString(), ws.getPath());
            assertEquals(List.of("Other Project"), names());

            // Rename is bound to F2, and the new name is written to the workspace file at once.
            assertEquals(KeyStroke.getKeyStroke("F2"), item(menu, "Rename Workspace").getAccelerator());
            DIALOGS.answers.add("Renamed");
            click(item(menu, "Rename Workspace"));
            assertTrue(Files.readString(other).contains("name=\"Renamed\""));

            // Declining the confirmation keeps the one project; accepting it removes the project.
            DIALOGS.answers.add(false);
            click(item(menu, "Clear Workspace"));
            assertEquals(1, ws.getProjectCount());
            DIALOGS.answers.add(true);
            click(item(menu, "Clear Workspace"));
            assertEquals(0, ws.getProjectCount());

            // The new workspace named Fresh is written as Fresh-workspace.xml in the temporary
            // directory and becomes current.
            DIALOGS.answers.add("Fresh");
            click(item(menu, "New Workspace"));
            assertEquals(dir.resolve("Fresh-workspace.xml").toString(), ws.getPath());
            assertTrue(Files.readString(dir.resolve("Fresh-workspace.xml")).contains("name=\"Fresh\""));
        } finally {
            // Puts the dialogs back and returns to the home workspace, even after a failed
            // assertion.
            UISupport.setFileDialogs(dialogs);
            ws.switchWorkspace(home);
        }
    }

    @Test
    void recentMenuReopensClosedAndRemovedProjectsAndWorkspaces() throws Exception {
        File home = new File(ws.getPath());
        Path dir = Files.createTempDirectory(home.toPath().getParent(), "recent");
        // The project is created in the home workspace, so once the workspace changes below it is
        // listed directly under Recent.
        ws.createProject("Closed One", dir.resolve("c.xml").toFile());
        JMenu recent = (JMenu) item(fileMenu(), "Recent");
        try {
            // w.xml does not exist in the fresh directory.
            ws.switchWorkspace(dir.resolve("w.xml").toFile());
            // Clicking the entry opens the project in the current workspace and removes it from
            // the Recent list.
            click(item(recent, "Closed One"));
            assertEquals(List.of("Closed One"), names());
            assertNull(item(recent, "Closed One"));

            // Once removed from the workspace, the project is offered under the Removed Projects
            // submenu and reopens from there.
            ws.removeProject(ws.getProjectAt(0));
            click(item((JMenu) item(recent, "Removed Projects"), "Closed One"));
            assertEquals(List.of("Closed One"), names());

            ws.removeProject(ws.getProjectAt(0));
            // The Workspaces entry is matched by its tooltip, the home path, through item's "/"
            // prefix.
            click(item((JMenu) item(recent, "Workspaces"), "/" + home.getAbsolutePath()));
            assertEquals(home.getAbsolutePath(), ws.getPath());
            assertTrue(names().contains("Closed One"));
            assertNull(item((JMenu) item(recent, "Removed Projects"), "Closed One"), "an opened project leaves Removed Projects");
        } finally {
            // Switches back only if the test stopped before doing so, then drops the test project
            // from the home workspace.
            if (!ws.getPath().equals(home.getAbsolutePath())) {
                ws.switchWorkspace(home);
            }
            ws.removeProject(project("Closed One"));
        }
    }
}
