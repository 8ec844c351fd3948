/*
 * Tests each help menu item by clicking it in the running application and checking what it leaves
 * behind. That can be addresses passed to the browser hook, messages in DIALOGS.shown, dialogs
 * found among the open windows, or pages in embedded WebViews. The browser hook is replaced at
 * start with one that records into OPENED; tests that swap it or change the update source put them
 * back in finally. Swing work runs on the event thread through edt or invokeAndWait, and web
 * engine work runs on the JavaFX thread through fx. Waits for results that arrive later poll
 * through until.
 */
package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.SearchForumAction;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.onboarding.OnBoarding;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.VersionUpdateAction;
import com.welvitro.ready.updates.UpdateServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.URL;
import java.time.Year;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.welvitro.ready.core.ReadyApiCoreModule.READY_API_VERSION;
import static com.welvitro.ready.ui.TestApp.DIALOGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

class HelpMenuTest {
    /**
     * Every URI given to the browser hook, in order; last returns the newest.
     */
    private static final List<URI> OPENED = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        UISupport.setBrowser(OPENED::add);
    }

    @Test
    void helpMenuHoldsTheCommonItemsThenAboutMacOsTheCommonOnly() throws Exception {
        List<String> items = texts(helpMenu());
        assertEquals(List.of("Getting Started", "Online Documentation", "Join Our Community", "Search Forum", "System Properties",
                "Check for Updates", "Show Starter Page", "Get Started in 5 Minutes", "Launch Quick Tour", "License Manager",
                "About ReadyAPI"), items);
        // Builds the macOS help menu from its action group on the event thread; it must equal the
        // common list without its last entry.
        JMenu mac = edt(() -> ActionSupport.buildMenu(ActionListBuilder.buildActions("ReadyApiMacOSHelpActionGroup",
                ApplicationEnvironment.getWorkspace(), true)));
        assertEquals(items.subList(0, items.size() - 1), texts(mac));
    }

    @Test
    void onlineHelpOpensItsAddressOrTellsIt() throws Exception {
        click("Online Documentation");
        assertEquals(URI.create("https://support.vendor.example/readyapi/docs/"), last());
        // A hook that throws forces the path that shows the address in a message instead.
        UISupport.setBrowser(uri -> {
            throw new UnsupportedOperationException("no browser");
        });
        try {
            click("Join Our Community");
        } finally {
            // Restoring in finally puts the recording hook back even if the click throws.
            UISupport.setBrowser(OPENED::add);
        }
        assertTrue(DIALOGS.shown.contains("Cannot open a browser. Please open this address yourself:\n"
                + "https://community.vendor.example/category/ready_api_forums"));
    }

    @Test
    void searchForumSearchesTheWordsAndRefusesNone() throws Exception {
        // The queued answer is the typed search text; its space must become "+", so "virtual
        // service" ends as "virtual+service".
        DIALOGS.answers.add("virtual service");
        click("Search Forum");
        assertEquals(URI.create(SearchForumAction.FORUM_SEARCH_URL + "virtual+service"), last());
        int opened = OPENED.size();
        // A blank answer must bring the prompt message. The third click has no queued answer, and
        // neither click may open a page.
        DIALOGS.answers.add("  ");
        click("Search Forum");
        assertTrue(DIALOGS.shown.contains("Enter the words to search for."));
        click("Search Forum");
        assertEquals(opened, OPENED.size());
    }

    @Test
    void systemPropertiesAreListedSorted() throws Exception {
        JDialog dialog = openDialog("System Properties", "System Properties");
        JTable table = (JTable) find(dialog, JTable.class::isInstance);
        // Reads column 0 of every row and compares it with a sorted copy, so the rows must already
        // be in sorted order.
        List<Object> names = IntStream.range(0, table.getRowCount()).mapToObj(row -> table.getValueAt(row, 0)).toList();
        assertTrue(names.contains("java.version"));
        assertEquals(names.stream().sorted().toList(), names);
        SwingUtilities.invokeAndWait(button(dialog, "Close")::doClick);
        assertFalse(dialog.isShowing());
    }

    @Test
    void checkForUpdatesComparesWithTheOfferedVersion() throws Exception {
        var settings = ApplicationEnvironment.getSettings();
        // Each UpdateServer offers the given version; both are stopped in finally even if an
        // assertion fails.
        UpdateServer newer = new UpdateServer(0, "99.0");
        UpdateServer same = new UpdateServer(0, READY_API_VERSION);
        try {
            settings.setString(VersionUpdateAction.UPDATE_SOURCE_URL, newer.getUrl());
            click("Check for Updates");
            // until is used because the result message appears some time after the click returns.
            until(() -> DIALOGS.shown.contains("Version 99.0 is available; you are running version " + READY_API_VERSION + "."));
            settings.setString(VersionUpdateAction.UPDATE_SOURCE_URL, same.getUrl());
            click("Check for Updates");
            until(() -> DIALOGS.shown.contains("You are running the latest version (" + READY_API_VERSION + ")."));
            // With this server stopped, the third check must fail with a ConnectException and name
            // its address.
            same.stop();
            click("Check for Updates");
            until(() -> DIALOGS.shown.contains("Could not check for updates at " + same.getUrl() + ": java.net.ConnectException"));
        } finally {
            newer.stop();
            same.stop();
            settings.setString(VersionUpdateAction.UPDATE_SOURCE_URL, null);
        }
    }

    @Test
    void starterPageLinksImportTheSampleProjects() throws Exception {
        var workspace = ApplicationEnvironment.getWorkspace();
        click("Show Starter Page");
        var panel = UISupport.getDesktop().getCurrentPanel();
        var engine = webView(panel.getComponent()).getEngine();
        // Waits for the starter page to finish loading before clicking its links.
        until(() -> fx(() -> engine.getLoadWorker().getState()) == Worker.State.SUCCEEDED);
        JTree tree = (JTree) find(TestApp.mainFrame(), c -> c instanceof JTree && "Navigator".equals(c.getName()));
        for (String link : List.of("soap", "rest", "authentication", "facebook", "flickr", "twitter", "youtube")) {
            // Each imported sample project is expected to be appended, at index count.
            int count = workspace.getProjectCount();
            fx(() -> engine.executeScript("document.getElementById('" + link + "').click()"));
            // Read right after the script returns, so the import must be done by then.
            var project = workspace.getProjectAt(count);
            try {
                assertTrue(fx(() -> (String) engine.executeScript("document.getElementById('status').textContent"))
                        .endsWith(" sample project was added to the workspace."));
                assertFalse(project.getInterfaceList().isEmpty() || project.getTestSuiteList().isEmpty(), link);
                // The navigator tree can update later, so this polls on the event thread for a
                // root child whose user object is the new project.
                until(() -> edt(() -> Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).children()).stream()
                        .anyMatch(node -> ((DefaultMutableTreeNode) node).getUserObject() == project)));
            } finally {
                // Removing each project brings the count back before the next link.
                SwingUtilities.invokeAndWait(() -> workspace.removeProject(project));
            }
        }
    }

    @Test
    void getStartedShowsTheGuideUntilClosed() throws Exception {
        click("Get Started in 5 Minutes");
        JDialog dialog = dialog("Get Started in 5 Minutes");
        var engine = webView(dialog).getEngine();
        until(() -> String.valueOf(fx(engine::getLocation)).contains(GetStartedIn5MinutesAction.FILE_NAME));
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.isDisplayable());
        // Closing must move the engine away from the guide: its location must stop ending in .pdf.
        until(() -> !String.valueOf(fx(engine::getLocation)).endsWith(".pdf"));
    }

    @Test
    void quickTourStepsCanBeLeftAtAnyStep() throws Exception {
        click("Launch Quick Tour");
        JDialog tour = dialog("Quick Tour");
        var text = (JTextArea) find(tour, JTextArea.class::isInstance);
        String first = text.getText();
        // Next must move to the Navigator step with a different text.
        SwingUtilities.invokeAndWait(button(tour, "Next")::doClick);
        assertEquals("Navigator", tour.getTitle());
        assertNotEquals(first, text.getText());
        SwingUtilities.invokeAndWait(button(tour, "Close")::doClick);
        // Closing at the second step must end the tutorial.
        assertFalse(OnBoarding.isTutorialRunning());
    }

    @Test
    void licenseManagerActivationIsRefused() throws Exception {
        AbstractButton item = button(helpMenu().getPopupMenu(), "License Manager");
        // The queued true answers the activation prompt, which must then be refused with the
        // message checked below.
        DIALOGS.answers.add(true);
        SwingUtilities.invokeAndWait(item::doClick);
        assertTrue(DIALOGS.shown.stream().anyMatch(s -> s.startsWith("No license is installed for ")));
        assertTrue(DIALOGS.shown.contains("Activation request for any module refused: no license service is available."));
    }

    @Test
    void aboutShowsBuildInfoAndLinksAndClosesOnOkAndEscape() throws Exception {
        Properties info = new Properties();
        info.load(HelpMenuTest.class.getResourceAsStream("/readyApiBuildinfo.properties"));
        assertFalse(info.getProperty("build.commit").isBlank());
        JDialog about = openDialog("About ReadyAPI", "About ReadyAPI");
        JEditorPane pane = (JEditorPane) find(about, JEditorPane.class::isInstance);
        String text = pane.getDocument().getText(0, pane.getDocument().getLength());
        // Year.now gives the current year, so the text must hold the range from 2007 to this year,
        // plus the build date and commit from the properties file.
        for (String part : List.of("ReadyAPI " + READY_API_VERSION, "2007-" + Year.now(), "Build Date: " + info.getProperty("build.date"),
                info.getProperty("build.commit"))) {
            assertTrue(text.contains(part), part + " in " + text);
        }
        // No ${...} placeholder may be left unreplaced.
        assertFalse(text.contains("${"), text);
        // A made-up activated link event goes straight to the pane's first listener, and its
        // address must reach the browser hook unchanged.
        HyperlinkEvent link = new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, new URL("http://www.vendor.example"));
        SwingUtilities.invokeAndWait(() -> pane.getHyperlinkListeners()[0].hyperlinkUpdate(link));
        assertEquals(URI.create("http://www.vendor.example"), last());
        SwingUtilities.invokeAndWait(button(about, "OK")::doClick);
        assertFalse(about.isShowing());
        var root = openDialog("About ReadyAPI", "About ReadyAPI").getRootPane();
        // Looks up the action bound to Escape in the root pane's focused-window input map and runs
        // it, as the key press would.
        SwingUtilities.invokeAndWait(() -> root.getActionMap()
                .get(root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ESCAPE"))).actionPerformed(null));
        assertFalse(root.isShowing());
    }

    private static URI last() {
        // Throws if nothing has been opened yet.
        return OPENED.get(OPENED.size() - 1);
    }

    private static JMenu helpMenu() throws Exception {
        JMenu[] help = new JMenu[1];
        // The one-element array lets the lambda store the menu it finds; polling covers a menu bar
        // that is not built yet.
        until(() -> (help[0] = (JMenu) find(TestApp.mainFrame().getJMenuBar(),
                c -> c instanceof JMenu && "Help".equals(((JMenu) c).getText()))) != null);
        return help[0];
    }

    private static List<String> texts(JMenu menu) {
        return Arrays.stream(menu.getMenuComponents()).filter(JMenuItem.class::isInstance).map(c -> ((JMenuItem) c).getText()).toList();
    }

    private static void click(String text) throws Exception {
        // A JMenu holds its items in its popup menu, so the search starts there.
        SwingUtilities.invokeAndWait(button(helpMenu().getPopupMenu(), text)::doClick);
    }

    private static JDialog openDialog(String item, String title) throws Exception {
        // invokeLater keeps the test thread free while the dialog is open; dialog then polls for
        // the title.
        SwingUtilities.invokeLater(button(helpMenu().getPopupMenu(), item)::doClick);
        return dialog(title);
    }

    private static JDialog dialog(String title) throws Exception {
        JDialog[] found = new JDialog[1];
        until(() -> (found[0] = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
                && title.equals(((JDialog) w).getTitle())).findFirst().orElse(null)) != null);
        return found[0];
    }

    private static AbstractButton button(Container container, String text) {
        return (AbstractButton) find(container, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    private static Component find(Container container, Predicate<Component> test) {
        for (Component child : container.getComponents()) {
            // The predicate is tried before descending, so a matching container is returned
            // without searching inside it; the search is depth first and returns null when nothing
            // matches.
            Component found = test.test(child) ? child : child instanceof Container ? find((Container) child, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webView(Container container) throws Exception {
        JFXPanel panel = (JFXPanel) find(container, JFXPanel.class::isInstance);
        until(() -> panel.getScene() != null);
        return (WebView) panel.getScene().getRoot();
    }

    private static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Waits at most 20 seconds for the JavaFX thread, then throws TimeoutException.
        return task.get(20, TimeUnit.SECONDS);
    }

    private static <T> T edt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // invokeAndWait runs the task; get returns its result or rethrows its failure wrapped in
        // an ExecutionException.
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Deadline 20 seconds from now; the condition is checked every 100 ms until it holds or
        // the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(100);
        }
    }
}
