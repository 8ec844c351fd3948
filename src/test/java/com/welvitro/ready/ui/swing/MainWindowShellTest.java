/*
 * Drives the real main window of the started program from the test thread: modules are switched,
 * menus are opened or clicked, messages are posted on the event bus, and the frame's title, menu
 * bar, view panes, log pane, Edit menu states and saved preferences are then read back. Every
 * Swing change goes through edt, which blocks until it has run. flush and waitFor then let
 * follow-up events and asynchronous handlers finish before the checks. FakeModule stands in for
 * modules of other types, with fixed answers for its components and menus, and it records whether
 * its menus were asked to be rebuilt.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.ProjectRemovedMessage;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.events.log.LogAreaMessage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ready.*;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.SizeSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.OnBoarding;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.google.inject.Injector;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.event.*;
import com.welvitro.ready.core.module.*;
import com.welvitro.ready.license.*;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.actions.file.ExitAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBTabButton;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarBuilder;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.*;

import javafx.application.Platform;

import javax.swing.*;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.core.ApplicationEnvironment.*;
import static org.junit.jupiter.api.Assertions.*;

public class MainWindowShellTest {

    @Test
    void modulesSwitchAndTheMenuBarFollows() throws Exception {
        JFrame frame = start();
        ReadyApiModule projects = dispatcher().getModule(getDefaultModuleId());
        assertSame(projects, dispatcher().getActiveModule());
        // The part of the title before the last " - ", which switches of module leave as it is.
        String base = frame.getTitle().substring(0, frame.getTitle().lastIndexOf(" - "));
        FakeModule dashboard = activate(new FakeModule(ModuleType.DASHBOARD));
        assertEquals(base + " - Dashboard", frame.getTitle());
        // View is present because the fake module asks for it, and Edit is absent because it does
        // not; the fake's own menu sits between View and Help.
        assertEquals(List.of("File", "View", "Fake", "Help"), menuNames(frame));
        Component bar = frame.getJMenuBar();
        // The refresh message makes the shell fetch the module's menus with recreate set and
        // install a new menu bar.
        EventBus.getEventBus().post(new RefreshModuleMenuMessage());
        flush();
        assertTrue(dashboard.recreated && bar != frame.getJMenuBar());

        // The action bound to the "menu 1" keystroke in the root pane's focused-window map is run
        // directly, with no key event, and it switches to the projects module.
        Object key = frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(UISupport.getKeyStroke("menu 1"));
        edt(() -> frame.getRootPane().getActionMap().get(key).actionPerformed(null));
        flush();
        assertSame(projects, dispatcher().getActiveModule());
        assertEquals(base + " - Projects", frame.getTitle());
        assertEquals(List.of("File", "Edit", "View", "Help"), menuNames(frame));
        Component projectsBar = frame.getJMenuBar();
        // Removing a project also rebuilds the projects module's menu bar.
        EventBus.getEventBus().post(new ProjectRemovedMessage());
        flush();
        assertNotSame(projectsBar, frame.getJMenuBar());

        Recorder recorder = new Recorder();
        EventBus.getEventBus().register(recorder);
        activate(dashboard);
        // The first tab button in depth-first order. A click from the dashboard switches to
        // projects, and a second click while projects is active posts a second-activation message
        // carrying the projects id.
        SBTabButton tab = find(frame.getRootPane(), SBTabButton.class, b -> true);
        edt(tab::doClick);
        flush();
        assertSame(projects, dispatcher().getActiveModule());
        edt(tab::doClick);
        // Waited for, because the id is added by the bus handler rather than during the click.
        waitFor(() -> !recorder.ids.isEmpty());
        assertEquals(List.of(projects.getId()), recorder.ids);
        // Unregistered so later tests do not feed the recorder.
        EventBus.getEventBus().unregister(recorder);
    }

    @Test
    void viewMenuTogglesAndSavesViews() throws Exception {
        JFrame frame = start();
        ReadyApiModule projects = dispatcher().getActiveModule();
        ClassicModulePanel panel = (ClassicModulePanel) projects.getGui().getComponent();
        JMenu view = find(frame.getJMenuBar(), JMenu.class, m -> "View".equals(m.getText()));
        JCheckBoxMenuItem navigator = item(view, "Navigator"), properties = item(view, "Properties"), inspector = item(view, "Inspector");
        // Selecting and then deselecting fires the menu listeners, which update the items' states
        // without leaving the menu open.
        openMenu(view);
        assertTrue(navigator.isEnabled() && item(view, "Test Properties").isEnabled());
        // With the projects module active, Properties and Inspector are disabled and Inspector is
        // unchecked. The fake module below reports every component and only Inspector as visible,
        // which enables both and checks Inspector.
        assertFalse(properties.isEnabled() || inspector.isEnabled() || inspector.getState());

        activate(new FakeModule(ModuleType.DASHBOARD));
        openMenu(view);
        assertTrue(properties.isEnabled() && inspector.isEnabled() && inspector.getState());
        // Hiding Navigator disables Properties and hides the navigator of the projects panel, even
        // while the fake module is active.
        edt(navigator::doClick);
        openMenu(view);
        assertFalse(properties.isEnabled());
        waitFor(() -> !panel.isNavigatorVisible());
        // A false answer is queued for the test dialogs before the closing event; afterwards the
        // stored navigator setting reads false.
        TestApp.DIALOGS.answers.add(false);
        edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(getSettings().getBoolean(UISettings.NAVIGATOR_VIEW_MENU_ITEM, true));
        // The message with true reselects Navigator and shows the navigator pane again.
        EventBus.getEventBus().post(new ToggleViewItemMessage("Navigator", true));
        assertTrue(navigator.isSelected());
        waitFor(panel::isNavigatorVisible);
        activate(projects);

        // the toolbar is built anew when the module is shown, so the one in the panel is looked up each time
        edt(item(view, "Toolbar")::doClick);
        // toolbarVisible gives null when no toolbar is found. isVisible is boxed through
        // Boolean.valueOf into the cached FALSE or TRUE, so the identity comparison works and a
        // null never gets unboxed.
        waitFor(() -> toolbarVisible(panel) == Boolean.FALSE);
        edt(item(view, "Toolbar")::doClick);
        waitFor(() -> toolbarVisible(panel) == Boolean.TRUE);
        JButton toggle = logButton(frame);
        edt(item(view, "Logs")::doClick);
        // The Logs item hides and shows the container holding the log toggle button.
        assertFalse(toggle.getParent().isVisible());
        edt(item(view, "Logs")::doClick);
        assertTrue(toggle.getParent().isVisible());
        assertEquals(CommonUiBuilder.LOGS_COLLAPSE, toggle.getText());
        // Closes the log pane again, so the next test finds the toggle showing the expand text.
        edt(toggle::doClick);
    }

    @Test
    void logPaneOpensAndCloses() throws Exception {
        JFrame frame = start();
        JButton toggle = logButton(frame);
        LogTabsInspector logs = find(frame.getRootPane(), LogTabsInspector.class, l -> true);
        JSplitPane split = (JSplitPane) logs.getParent();
        assertEquals(CommonUiBuilder.LOGS_EXPAND, toggle.getText());
        edt(toggle::doClick);
        assertTrue(logs.isVisible());
        assertEquals(CommonUiBuilder.LOGS_COLLAPSE, toggle.getText());
        org.slf4j.LoggerFactory.getLogger(getClass()).info("a line for the log tab");
        // The slf4j line must reach a text area inside the log tabs; the loop waits for it.
        waitFor(() -> find(logs, JTextArea.class, a -> a.getText().contains("a line for the log tab")) != null);

        JLabel label = find(split, JLabel.class, l -> "log splitpane divider".equals(l.getAccessibleContext().getAccessibleName()));
        // Each key goes to the divider label's listeners. After Enter the divider must be at 1 or
        // less, and after Space above 1, so the pattern is checked twice.
        for (int key : new int[] { KeyEvent.VK_ENTER, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER, KeyEvent.VK_SPACE }) {
            edt(() -> Arrays.stream(label.getKeyListeners())
                    .forEach(l -> l.keyPressed(new KeyEvent(label, KeyEvent.KEY_PRESSED, 0, 0, key, ' '))));
            flush();
            assertEquals(key == KeyEvent.VK_ENTER, split.getDividerLocation() <= 1, "divider at " + split.getDividerLocation());
        }
        // The divider is set to 100 before closing. When the log area message reopens the pane,
        // the divider is back at 100, so the location survives hiding.
        edt(() -> split.setDividerLocation(100));
        edt(toggle::doClick);
        assertFalse(logs.isVisible());
        assertEquals(CommonUiBuilder.LOGS_EXPAND, toggle.getText());
        edt(() -> EventBus.getEventBus().post(new LogAreaMessage()));
        assertTrue(logs.isVisible());
        assertEquals(100, split.getDividerLocation());
        edt(toggle::doClick);
    }

    @Test
    void editMenuWorksOnTheFocusedText() throws Exception {
        JFrame frame = start();
        JMenu edit = find(frame.getJMenuBar(), JMenu.class, m -> "Edit".equals(m.getText()));
        JTextField field = new JTextField("hello");
        edt(() -> {
            // The palette layer puts the field above the content. The bounds are set by hand,
            // since components added this way are not laid out.
            frame.getLayeredPane().add(field, JLayeredPane.PALETTE_LAYER);
            field.setBounds(0, 0, 200, 24);
            frame.toFront();
            field.requestFocusInWindow();
        });
        // Focus arrives asynchronously, so the test waits until the field is the permanent focus
        // owner.
        waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == field);
        edt(() -> {
            // Caret at the end of "hello" (offset 5); inserting " world" there makes one undoable
            // edit.
            field.setCaretPosition(5);
            field.replaceSelection(" world");
        });
        // After typing with no selection: Undo, Paste and Select All are on; Redo, Cut, Copy and
        // Clear are off.
        assertEquals(List.of(true, false, false, false, true, false, true), click(edit, null));
        click(edit, "Undo");
        assertEquals("hello", field.getText());
        click(edit, "Redo");
        // After Redo and Select All, Redo is off while Undo, Cut, Copy, Paste, Clear and Select
        // All are on.
        assertEquals(List.of(true, false, true, true, true, true, true), click(edit, "Select All"));
        // Cut empties the field and Paste puts the text back, through the clipboard the Edit menu
        // uses.
        click(edit, "Cut");
        assertEquals("", field.getText());
        click(edit, "Paste");
        assertEquals("hello world", field.getText());
        edt(() -> {
            field.setText("fixed");
            field.setEditable(false);
            field.selectAll();
        });
        // With a selection in a read-only field, only Copy and Select All stay enabled.
        assertEquals(List.of(false, false, false, true, false, false, true), click(edit, null));
        edt(() -> frame.getLayeredPane().remove(field));
    }

    @Test
    void licenceMessagesAndUnlicensedModules() throws Exception {
        JFrame frame = start();
        ReadyApiModule projects = dispatcher().getModule(getDefaultModuleId());
        activate(new FakeModule(ModuleType.DASHBOARD));
        TopBarButtonFactory buttonFactory = (token, user) -> new JButton("Licensed Button");
        SoapUIProCore.getInstance().getFactoryRegistry().addFactory(TopBarButtonFactory.class, buttonFactory);
        // Posted on the event thread. The latch is released by a task on the JavaFX thread, so
        // work queued there before it has run, and flush then drains the Swing queue.
        edt(() -> EventBus.getEventBus().post(new LicenseUpdatedMessage(LicensedModule.SoapUIPro.name())));
        CountDownLatch fx = new CountDownLatch(1);
        Platform.runLater(fx::countDown);
        fx.await();
        flush();
        // The licence update brings back the projects module, adds the button from the registered
        // factory and starts no tutorial.
        assertSame(projects, dispatcher().getActiveModule());
        assertNotNull(find(frame.getRootPane(), JButton.class, b -> "Licensed Button".equals(b.getText())));
        assertFalse(OnBoarding.isTutorialRunning());
        // Removed so later tests do not see the extra top-bar button.
        SoapUIProCore.getInstance().getFactoryRegistry().removeFactory(TopBarButtonFactory.class, buttonFactory);

        Injector in = ReadyApiServiceLocator.getInstance().getInjector();
        // A second UI whose default module is the fake LOADUI_NG one; the assertion below shows
        // that selecting the default still ends on the projects module.
        SwingReadyApiUi ui = new SwingReadyApiUi(in.getInstance(ProductInfo.class), dispatcher(), in.getInstance(ReadyApiToolbarBuilder.class),
                in.getInstance(ExitAction.class), in.getInstance(ModuleLicenseMapper.class), in.getInstance(LicenseStateManager.class)) {
            @Override
            protected String getDefaultModuleId() {
                return ModuleType.LOADUI_NG.getId();
            }
        };
        ui.setModules(Set.of(projects, new FakeModule(ModuleType.LOADUI_NG)));
        activate(new FakeModule(ModuleType.DASHBOARD));
        edt(ui::selectDefaultModule);
        flush();
        assertSame(projects, dispatcher().getActiveModule());
    }

    @Test
    void windowBoundsAreSaved() throws Exception {
        JFrame frame = start();
        Rectangle bounds = new Rectangle(20, 30, 600, 400);
        edt(() -> frame.setBounds(bounds));
        // The preferences file is deleted afterwards, so the bounds saved here are not carried
        // forward.
        UISupport.saveWindowBoundsAndState();
        assertEquals(bounds, SizeSupport.getMainFrameBounds());
        assertEquals(frame.getExtendedState(), new UserPreferences().getSoapUIExtendedState());
        Files.delete(Paths.get(System.getProperty("user.home"), ".readyapi", "user-preferences.properties"));
    }

    public static JFrame start() throws Exception {
        TestApp.start();
        // Lets the events queued during startup run before the frame is used.
        flush();
        return TestApp.mainFrame();
    }

    private static ReadyApiDisplayDispatcher dispatcher() {
        return ReadyApiServiceLocator.getInstance().getInjector().getInstance(ReadyApiDisplayDispatcher.class);
    }

    private static <T extends ReadyApiModule> T activate(T module) throws Exception {
        // Returns the module, so a test can activate a new one and keep a reference in one step.
        edt(() -> dispatcher().setActiveModule(module));
        flush();
        return module;
    }

    private static void openMenu(JMenu menu) throws Exception {
        edt(() -> {
            menu.setSelected(true);
            menu.setSelected(false);
        });
    }

    /** Clicks the item (if any), opens the menu: states of Undo, Redo, Cut, Copy, Paste, Clear, Select All. */
    private static List<Boolean> click(JMenu edit, String text) throws Exception {
        List<Boolean> states = new ArrayList<>();
        edt(() -> {
            // Only items whose text equals the argument are clicked; a null argument clicks none.
            Arrays.stream(edit.getMenuComponents()).filter(c -> c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
                    .forEach(c -> ((JMenuItem) c).doClick());
            // The Edit handler is called directly with a null event to refresh the item states
            // before they are read.
            Arrays.stream(edit.getMenuListeners()).filter(EditMenuHandler.class::isInstance).forEach(l -> l.menuSelected(null));
            // Item indices 2 and 7 are skipped; the other seven map in order to the states named
            // above.
            Arrays.stream(new int[] { 0, 1, 3, 4, 5, 6, 8 }).forEach(i -> states.add(edit.getItem(i).isEnabled()));
        });
        return states;
    }

    private static JButton logButton(JFrame frame) {
        return find(frame.getRootPane(), JButton.class, b -> b.getAction() instanceof ToggleSplitPaneComponentAction);
    }

    private static List<String> menuNames(JFrame frame) {
        // Every menu bar component must be a JMenu, or the cast fails.
        return Arrays.stream(frame.getJMenuBar().getComponents()).map(menu -> ((JMenu) menu).getText()).toList();
    }

    private static JCheckBoxMenuItem item(JMenu menu, String text) {
        // Throws when no item has the text, and fails the cast when the item is not a check box.
        return (JCheckBoxMenuItem) Arrays.stream(menu.getMenuComponents())
                .filter(c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())).findFirst().orElseThrow();
    }

    /**
     * Depth first, checking each component before its children; returns the first match, or null.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> condition) {
        for (Component component : root.getComponents()) {
            if (type.isInstance(component) && condition.test(type.cast(component))) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type, condition) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    public static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three blocking rounds, so events queued by earlier events also run, as in the
            // toolbar helpers.
            edt(() -> { });
        }
    }

    private static Boolean toolbarVisible(ClassicModulePanel panel) {
        JToolBar toolbar = find(panel, JToolBar.class, t -> true);
        return toolbar == null ? null : toolbar.isVisible();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Fails after 5 seconds. It polls every 50 ms and flushes the event queue between checks,
        // so conditions that depend on queued Swing work can move forward.
        long until = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < until, "timed out");
            Thread.sleep(50);
            flush();
        }
    }

    public static class Recorder {
        /**
         * A copy-on-write list, because the bus handler may add ids on another thread while the
         * test reads them.
         */
        final List<String> ids = new CopyOnWriteArrayList<>();

        @Handler
        public void record(SecondActivationModuleMessage message) {
            ids.add(message.getModuleId());
        }
    }

    /**
     * Serves as its own GUI. It reports every component as present, only Inspector as visible, no
     * main toolbar and no Edit menu, but a View menu.
     */
    private static class FakeModule implements ReadyApiModule, ModuleGui {
        private final ModuleType type;
        private final JPanel panel = new JPanel();
        boolean recreated;

        FakeModule(ModuleType type) { this.type = type; }
        public String getId() { return type.getId(); }
        public String getName() { return type.getName(); }
        public ModuleType getModuleType() { return type; }
        public int getMenuPosition() { return -1; }
        public void initialize() { }
        public ModuleGui getGui() { return this; }
        public JPanel getComponent() { return panel; }
        public String getModuleToolbarComponentGroupId() { return null; }
        public boolean hasComponent(String name) { return true; }
        public boolean isComponentVisible(String name) { return "Inspector".equals(name); }
        public boolean isMainToolbarNeeded() { return false; }
        public boolean isEditMenuNeeded() { return false; }
        public boolean isViewMenuNeeded() { return true; }
        public void display(ModelItem modelItem) { }

        public List<JMenu> getMenus(boolean recreate) {
            // The OR keeps the flag set once any call asks for a rebuild; each call returns a
            // fresh Fake menu.
            recreated |= recreate;
            return List.of(new JMenu("Fake"));
        }
    }
}
