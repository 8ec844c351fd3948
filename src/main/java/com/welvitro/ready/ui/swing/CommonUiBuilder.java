/*
 * Builds and keeps the application's main Swing window: a top bar of module tab buttons and
 * right-hand buttons, a menu bar assembled for the active module, a central panel holding that
 * module's component, and a collapsible log area under it in a vertical split pane.
 * buildMainWindow must run first, because it creates the menus, initializes the modules, builds
 * the split pane and log toolbar, and shows the frame; most other methods read the fields it
 * fills. A module switch can come from a tab button, a keyboard shortcut or the display
 * dispatcher's moduleActivated callback, and showModule then swaps the panel content and menu bar
 * on the event dispatch thread. Event-bus handlers and plugin callbacks rebuild the top bar or
 * menu bar, or open the log. Subclasses supply the quick-create File menu items.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.ProjectRemovedMessage;
import com.eviware.soapui.RecentItemsTracker;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.actions.SoapUIPreferencesFromToolbarAction;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.events.log.LogAreaMessage;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.ClearWorkspaceAction;
import com.eviware.soapui.impl.actions.CreateEmptyProject;
import com.eviware.soapui.impl.actions.NewWorkspaceAction;
import com.eviware.soapui.impl.actions.RenameWorkspaceAction;
import com.eviware.soapui.impl.actions.SwitchWorkspaceAction;
import com.eviware.soapui.impl.support.AncestorListenerAdapter;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginListener;
import com.eviware.soapui.plugins.PluginProxies;
import com.eviware.soapui.ready.ClassicModulePanel;
import com.eviware.soapui.ready.EditMenuHandler;
import com.eviware.soapui.ready.ToggleSplitPaneComponentAction;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.SizeSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.log.TabbedLog4JMonitor;
import com.eviware.soapui.support.onboarding.OnBoarding;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.eviware.soapui.support.swing.MenuScroller;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.ToggleViewItemAction;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.google.inject.Injector;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.mainmenu.file.ClickFileEvent;
import com.welvitro.analytics.impl.events.mainmenu.file.NewEmptyProjectEvent;
import com.welvitro.analytics.impl.events.modulebar.SecondTabClickEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.event.ModuleDisplayedMessage;
import com.welvitro.ready.core.event.RefreshModuleMenuMessage;
import com.welvitro.ready.core.event.SecondActivationModuleMessage;
import com.welvitro.ready.core.event.ToolbarVisibilityChangeMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.module.ModuleActivationListener;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleInitializationException;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.core.usernotification.UserNotificationListener;
import com.welvitro.ready.core.usernotification.UserNotificationService;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.actions.common.services.OpenIntegrationDialogAction;
import com.welvitro.ready.ui.actions.explorer.ShowEndpointExplorerAction;
import com.welvitro.ready.ui.actions.help.ShowAboutDialogAction;
import com.welvitro.ready.ui.actions.toolbar.BackAction;
import com.welvitro.ready.ui.actions.toolbar.ForwardAction;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.buttons.SBTabButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBTabButtonGroup;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarBuilder;
import com.welvitro.soapui.ui.common.integration.IntegrationCallForUpdateMessage;
import com.welvitro.soapui.ui.common.integration.IntegrationStateHelper;
import com.welvitro.soapui.ui.components.menu.Menu;
import com.welvitro.soapui.ui.components.panels.PanelFactory;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import static com.eviware.soapui.support.icons.ImagePath.themed;
import static com.welvitro.ready.core.ApplicationEnvironment.getSoapUICore;
import static com.welvitro.ready.core.ApplicationEnvironment.getWorkspace;
import static com.welvitro.ready.core.Logging.logError;
import static com.welvitro.ready.core.ThreadPools.getThreadPool;

/**
 * A Common UI for the modules.
 */
public abstract class CommonUiBuilder implements ModuleActivationListener, PluginListener {

    /**
     * Localized strings, looked up by keys such as "CommonUiBuilder.Menu.File" and
     * "TopBar.Projects.Button.Text".
     */
    protected static final MessageSupport MESSAGES = MessageSupport.getMessages(CommonUiBuilder.class);
    /**
     * Read once when the class loads, so the core must already be available then; the view menu
     * loads its starting states from it and saveViewMenuItemsSelection writes them back.
     */
    private static final Settings SETTINGS = getSoapUICore().getSettings();
    /**
     * Several of these colors resolve to the same default panel background. They stay separate
     * constants because TopBarButton picks left or right, selected, hovered or normal colors by
     * name.
     */
    public static final Color SELECTED_LEFT_BUTTON_BACKGROUND_COLOR = GlobalStyles.getDefaultPanelBackgroundColor();
    public static final Color SELECTED_RIGHT_BUTTON_BACKGROUND_COLOR = GlobalStyles.getDefaultPanelBackgroundColor();
    public static final Color HOVERED_BUTTON_BACKGROUND_COLOR = GlobalStyles.Toolbar.HOVERED_COLOR;
    public static final Color LOGS_BUTTON_NORMAL_BACKGROUND = GlobalStyles.getDefaultPanelBackgroundColor();
    public static final Color LOGS_BUTTON_HOVER_BACKGROUND = GlobalStyles.Toolbar.HOVERED_COLOR;
    public static final Color TOP_BAR_BACKGROUND_COLOR = GlobalStyles.getDefaultPanelBackgroundColor();
    public static final Color TOP_BAR_TEXT_COLOR = GlobalStyles.Toolbar.ENABLED_TEXT_COLOR;
    public static final Color BUTTON_TEXT_COLOR = TOP_BAR_TEXT_COLOR;
    public static final Color SELECTED_LEFT_BUTTON_TEXT_COLOR = BUTTON_TEXT_COLOR;
    public static final Color SELECTED_RIGHT_BUTTON_TEXT_COLOR = BUTTON_TEXT_COLOR;
    public static final Color MODULES_DIVIDER_COLOR = GlobalColors.TRANSPARENT_COLOR;
    /**
     * One pixel, used for the bottom border of the main content, the log toolbar's line border,
     * and the divider size when the divider is reopened from the keyboard.
     */
    private static final int BORDER_WIDTH = 1;
    /**
     * Empty border on the bottom edge only, which leaves a one-pixel gap between the module
     * content and the split divider.
     */
    private static final Border MAIN_CONTENT_PANEL_BORDER = BorderFactory.createEmptyBorder(0, 0, BORDER_WIDTH, 0);
    public static final String LOGS_EXPAND = "Show Logs";
    public static final String LOGS_COLLAPSE = "Hide Logs";

    /**
     * The frame cannot be resized below 250 by 100 pixels.
     */
    private static final Dimension MINIMUM_WINDOW_SIZE = new Dimension(250, 100);
    /**
     * Keys in the root pane's ActionMap; the InputMap binds keystrokes to these same strings, so
     * both sides must use identical keys.
     */
    private static final String FORWARD_ACTION_MAP_KEY = "goForward";
    private static final String BACK_ACTION_MAP_KEY = "goBack";
    private static final String NEW_PROJECT_MAP_KEY = "newProject";
    /**
     * A proportion of the split pane's height rather than pixels: a float argument widens to
     * double, which selects JSplitPane.setDividerLocation(double). In a 1000-pixel-tall split, 0.8
     * puts the divider at 800, so the log gets the bottom 200 pixels.
     */
    private static final float DEFAULT_DIVIDER_LOCATION = 0.8f;
    /**
     * Both titles are also search keys: FileMenuListener finds File menu items by comparing their
     * text with these strings, so the text set on the items and the text searched for must stay
     * equal.
     */
    private static final String CREATE_PROJECT_VIA_INTEGRATION_MENU_ITEM_TITLE = "Create Project via Integration";
    private static final String NEW_EMPTY_PROJECT_MENU_ITEM_TITLE = "New Empty Project";
    private static final String BELL_ICON_PATH = "/user_notification.svg";
    private static final String DISMISS_TOOLTIP = "dismissTooltip";
    private final Workspace workspace;
    /**
     * Null until the first module is activated through updateModuleHighlight. The view menu
     * listener and FileMenuListener dereference it when a menu opens.
     */
    protected ReadyApiModule activeModule;
    ModuleLicenseMapper licenseMapper;
    private JMenu fileMenu;
    private JMenu helpMenu;
    /**
     * List order fixes the module keyboard shortcuts: the module at index i is bound to the key
     * string "menu " followed by i + 1.
     */
    private final List<ReadyApiModule> modules;
    private final ReadyApiDisplayDispatcher displayDispatcher;
    /**
     * The title passed to buildMainWindow; updateMainWindowLabel appends " - " and a module or
     * projects name to it.
     */
    private String baseTitle;
    private JFrame mainWindow;
    /**
     * Created at the start of buildMainWindow; the rebuild methods and the button repaint code
     * reach it through this field.
     */
    TopBar topBar;
    private final ReadyApiToolbarBuilder readyApiToolbarBuilder;
    /**
     * Created by buildLog. Plugin load and unload add or remove its log tabs, and the toggle
     * action shows or hides it.
     */
    private LogTabsInspector logComponent;
    /**
     * Vertical split with the module desktop on top and the log inspector below.
     */
    private JSplitPane logSplit;
    private JMenu editMenu;
    private EditMenuHandler editMenuHandler;
    private JMenu viewMenu;
    private JToolBar logToolbar;
    private JCheckBoxMenuItem navigatorViewMenuItem;
    private ToggleViewItemAction navigatorViewItemAction;
    private JCheckBoxMenuItem propertiesViewMenuItem;
    private JCheckBoxMenuItem inspectorViewMenuItem;
    private JCheckBoxMenuItem navigatorPropertiesViewMenuItem;
    private static final String LOG_SPLITPANE_DIVIDER = "log splitpane divider";
    /**
     * Its state is true while the log is open; ToggleLogSplitPaneComponentAction switches the
     * label and icon from that state after each toggle.
     */
    private ToggleSplitPaneComponentAction toggleLogAction;
    private JCheckBoxMenuItem toolbarViewMenuItem;
    private JCheckBoxMenuItem logsViewMenuItem;
    private JPanel mainPanel;
    private JButton toggleLogButton;
    private JMenuBar menuBar;
    private final ReadyApiEventBus eventBus;
    private final LicenseStateManager licenseStateManager;
    /**
     * An empty label placed inside the split divider so keyboard focus can land on the divider. It
     * is made focusable only while the log is open.
     */
    SBLabel splitDividerLabel;
    /**
     * The flyout currently shown from the user profile button, or null. The popup listener clears
     * it when the flyout hides, so the next click opens a new one.
     */
    UserProfileFlyoutDialog userProfileDialog = null;

    /**
     * Single-selection group for the module tab buttons; selecting an index here highlights that
     * tab.
     */
    private final SBTabButtonGroup tabButtonGroup = new SBTabButtonGroup(
            new DefaultSingleSelectionModel());

    /**
     * Filled by TopBar.addModuleButton. A module without a tab button has no entry, and
     * updateModuleHighlight then leaves the selection unchanged.
     */
    private final Map<String, Integer> moduleIdToTabIndex = new HashMap<>();

    /**
     * Only stores collaborators and registers listeners. The window, menus and panels stay null
     * until buildMainWindow runs, even though dispatcher, event-bus and plugin callbacks are wired
     * up here.
     */
    public CommonUiBuilder(final List<ReadyApiModule> modules, final ReadyApiDisplayDispatcher displayDispatcher,
                           final Workspace workspace, final ReadyApiToolbarBuilder readyApiToolbarBuilder,
                           final ModuleLicenseMapper licenseMapper, final LicenseStateManager licenseStateManager) {

        this.readyApiToolbarBuilder = readyApiToolbarBuilder;
        this.workspace = workspace;
        this.modules = modules;
        this.displayDispatcher = displayDispatcher;
        this.licenseMapper = licenseMapper;
        this.licenseStateManager = licenseStateManager;

        // Registers as a module activation listener, an event-bus subscriber (the @Handler
        // methods) and a plugin listener, in that order.
        displayDispatcher.addModuleActivationListener(this);
        eventBus = EventBus.getEventBus();
        eventBus.register(this);
        SoapUIProCore.getInstance().getPluginManager().addPluginListener(this);

        // Selects index 0 before any button exists; it refers to the first button TopBar adds,
        // which is the Projects tab when a SOAPUI_NG module is present.
        tabButtonGroup.setSelectedIndex(0);
    }

    /**
     * On macOS it returns null, so the JFrame uses the default screen. Elsewhere it picks the
     * configuration of the screen that holds the saved main-frame bounds.
     */
    private GraphicsConfiguration getGraphicConfiguration() {
        if (UISupport.isMac()) {
            return null;
        }
        Rectangle windowBounds = SizeSupport.getMainFrameBounds();
        return SizeSupport.getGraphicConfiguration(windowBounds);
    }


    /**
     * The order of steps matters. topBar is created before the menus. The File, View and Help
     * menus are built before the Edit menu, because buildEditMenu adds listeners to all three. The
     * log inspector is built before the log toolbar, because the toggle action needs logComponent
     * and logSplit.
     */
    public JFrame buildMainWindow(final String title) {
        // Tooltips appear after 500 ms and are never dismissed by timeout; they stay until the
        // pointer leaves or Escape is pressed.
        ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
        ToolTipManager.sharedInstance().setInitialDelay(500);
        baseTitle = title;
        topBar = new TopBar();
        buildMacOSAppMenu();
        buildFileMenu();
        buildViewMenu();
        buildHelpMenu();
        buildEditMenu();

        // Modules initialize concurrently on the common fork-join pool, and forEach returns only
        // when all have finished. A ModuleInitializationException is logged and the module remains
        // in the list.
        modules.parallelStream().forEach(module -> {
            try {
                module.initialize();
            } catch (ModuleInitializationException e) {
                logError(e);
            }
        });

        // buildDesktop creates mainPanel and buildLog creates logComponent; both are argument
        // expressions, evaluated in that order before the split pane is made.
        logSplit = UISupport.createVerticalSplit(buildDesktop(), buildLog());

        logSplit.setFocusable(true);
        logSplit.setRequestFocusEnabled(true);
        BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI) logSplit.getUI();
        BasicSplitPaneDivider splitPaneDivider = splitPaneUI.getDivider();
        // The label has no text; its accessible name identifies the divider to screen readers, and
        // its key listener gives the divider keyboard control.
        splitDividerLabel = SBLabelFactory.createDefaultLabel("").build();

        splitDividerLabel.getAccessibleContext().setAccessibleName(LOG_SPLITPANE_DIVIDER);
        splitPaneDivider.add(splitDividerLabel);
        splitDividerLabel.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter or Space toggles the divider. When it is visible and below the top edge,
                // it moves to location 0 and its size becomes 0, which leaves the top component
                // zero height. Otherwise it returns to 80 percent with a one-pixel size. Example:
                // divider at 640 with size 1 goes to 0 and 0; pressed again, it goes to 0.8 and 1.
                if(e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE ) {
                    if (splitPaneDivider.getDividerSize() > 0 && logSplit.getDividerLocation() > 0) {
                        logSplit.setDividerLocation(0);
                        splitPaneDivider.setDividerSize(0);
                    } else {
                        logSplit.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
                        splitPaneDivider.setDividerSize(BORDER_WIDTH);
                    }
                }
            }
        });

        // Uses the screen chosen by getGraphicConfiguration; null on macOS means the default
        // screen.
        mainWindow = new JFrame(title,getGraphicConfiguration());

        // Top bar in the north, split pane in the center, log toolbar in the south.
        // buildLogToolbar runs here, after logSplit exists, because the toggle action is built
        // around it.
        JPanel contentPanel = new SBPanel(new BorderLayout());
        contentPanel.add(topBar, BorderLayout.NORTH);
        contentPanel.add(logSplit, BorderLayout.CENTER);
        contentPanel.add(buildLogToolbar(), BorderLayout.SOUTH);
        mainWindow.setContentPane(contentPanel);

        OnBoarding.init(mainWindow, displayDispatcher, OnBoarding.STARTUP_TUTORIAL, OnBoarding.MAIN_TUTORIAL,
                OnBoarding.LOAD_TUTORIAL);

        addGlobalShortcuts(mainWindow);

        // Bounds and extended state are restored before the minimum size is applied and before the
        // frame becomes visible.
        expandWindow(mainWindow);
        mainWindow.setMinimumSize(MINIMUM_WINDOW_SIZE);
        InputMap inputMap = mainWindow.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = mainWindow.getRootPane().getActionMap();

        // Escape anywhere in the window dismisses the shown tooltip: switching the shared
        // ToolTipManager off hides it, and switching it on again keeps later tooltips.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), DISMISS_TOOLTIP);
        actionMap.put(DISMISS_TOOLTIP, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ToolTipManager.sharedInstance().setEnabled(false);
                ToolTipManager.sharedInstance().setEnabled(true);
            }
        });

        // The frame is shown only after content, onboarding, shortcuts and sizing are in place.
        mainWindow.setVisible(true);

        return mainWindow;
    }

    /**
     * All bindings use WHEN_IN_FOCUSED_WINDOW, so they fire wherever focus is inside the frame.
     * Each action builds its helper when it is triggered rather than once.
     */
    private void addGlobalShortcuts(final JFrame mainWindow) {

        // Example with three modules: keys "switchModule0" to "switchModule2" are bound to "menu
        // 1" to "menu 3", and each action activates modules.get(finalI). finalI exists because a
        // lambda or inner class can only capture effectively final locals.
        for(int i = 0; i < modules.size(); i++) {
            final String actionMapKey = "switchModule" + i;
            mainWindow.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(UISupport.getKeyStroke("menu " + String.valueOf(i + 1)), actionMapKey);
            final int finalI = i;
            mainWindow.getRootPane().getActionMap().put(actionMapKey, new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    activateModule(modules.get(finalI));
                }
            });
        }

        // Alt+Left and Alt+Right step back and forward through the shared DesktopHistory instance;
        // a new BackAction or ForwardAction is created for each press.
        mainWindow.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK), BACK_ACTION_MAP_KEY);
        mainWindow.getRootPane().getActionMap().put(BACK_ACTION_MAP_KEY, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new BackAction(DesktopHistory.instance()).perform(null, null);
            }
        });
        mainWindow.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK), FORWARD_ACTION_MAP_KEY);
        mainWindow.getRootPane().getActionMap().put(FORWARD_ACTION_MAP_KEY, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new ForwardAction(DesktopHistory.instance()).perform(null, null);
            }
        });
        // Three keystrokes map to the same key, so Shift or Alt with the menu modifier and N all
        // create an empty project, like plain menu N.
        mainWindow.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(UISupport.getKeyStroke("menu shift N"), NEW_PROJECT_MAP_KEY);
        mainWindow.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(UISupport.getKeyStroke("menu alt N"), NEW_PROJECT_MAP_KEY);
        mainWindow.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(UISupport.getKeyStroke("menu N"), NEW_PROJECT_MAP_KEY);
        mainWindow.getRootPane().getActionMap().put(NEW_PROJECT_MAP_KEY, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The current workspace is fetched at key-press time and cast to WorkspaceImpl;
                // any other Workspace implementation would throw ClassCastException here.
                new CreateEmptyProject().perform((WorkspaceImpl) getWorkspace(), null);
            }
        });
    }

    /**
     * macOS only: routes the application menu's About entry to the about dialog action.
     */
    private void buildMacOSAppMenu() {
        if (UISupport.isMac()) {
            Desktop desktop = Desktop.getDesktop();
            desktop.setAboutHandler(e -> new ShowAboutDialogAction().perform(null, null));
        }
    }


    /**
     * The action group name depends on the platform, so macOS and other systems can list different
     * help actions.
     */
    private void buildHelpMenu() {
        String actionGroup = UISupport.isMac() ? "ReadyApiMacOSHelpActionGroup" : "ReadyApiHelpActionGroup";
        helpMenu = ActionSupport
                .buildMenu(ActionListBuilder.buildActions(actionGroup,
                        workspace, true));
        // On macOS the title is the literal "Help " with a trailing space; elsewhere it comes from
        // the localized messages.
        if (UISupport.isMac())
            helpMenu.setText("Help ");
        else
            helpMenu.setText(MESSAGES.get("CommonUiBuilder.Menu.Help"));

    }



    /**
     * Quick-start items go in first, so the fixed positions 13 and 19 count them and their
     * separators. The menu must already hold at least 13 components, and after that insert at
     * least 19, or Container.add throws IllegalArgumentException.
     */
    private void buildFileMenu() {
        fileMenu = ActionSupport
                .buildMenu(ActionListBuilder.buildActions("ReadyApiFileActionGroup",
                        workspace, true));
        addQuickStartMenuItems(fileMenu);
        // Only the Recent menu from buildRecentMenu is placed in the File menu.
        fileMenu.add(buildRecentMenu(), 13); // XXX: store position in enum?
        fileMenu.add(buildWorkspaceMenu(), 19); // XXX: store position in enum?

        fileMenu.setText(MESSAGES.get("CommonUiBuilder.Menu.File"));
        fileMenu.addMenuListener(new FileMenuListener());
    }

    /**
     * The subclass inserts its quick-create items and returns the next free index. A separator,
     * the New Empty Project item and a second separator follow. Example: a return of 3 puts the
     * separators at 3 and 5 and the item at 4.
     */
    private void addQuickStartMenuItems(JMenu fileMenu) {
        // index is post-incremented after each insert, so every component lands just below the one
        // before it.
        int index = addModulesQuickCreateActions(fileMenu);
        fileMenu.add(new JPopupMenu.Separator(), index++);
        CreateEmptyProject newEmptyProjectAction = new CreateEmptyProject();
        JMenuItem newEmptyProjectItem = new JMenuItem();
        // The analytics event is tracked before the project action runs, on every click.
        newEmptyProjectItem.addActionListener(e -> {
            Analytics.getAnalyticsManager().trackEvent(new NewEmptyProjectEvent());
            newEmptyProjectAction.perform((WorkspaceImpl) getWorkspace(), null);
        });
        newEmptyProjectItem.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themedForScreenMenuBar("/new_empty_project.svg")));
        newEmptyProjectItem.setText(NEW_EMPTY_PROJECT_MENU_ITEM_TITLE);
        fileMenu.add(newEmptyProjectItem, index++);
        fileMenu.add(new JPopupMenu.Separator(), index++);
    }

    /**
     * Returns a new item on each call. FileMenuListener inserts it only while integrations exist,
     * and finds it again later by its title text.
     */
    private JMenuItem createProjectViaIntegrationComponent() {
        OpenIntegrationDialogAction openIntegrationDialogAction = new OpenIntegrationDialogAction();
        JMenuItem openIntegrationDialogItem = new JMenuItem();
        openIntegrationDialogItem.addActionListener(ev -> openIntegrationDialogAction.perform((WorkspaceImpl) getWorkspace(),null));
        openIntegrationDialogItem.setIcon(ImageLoaderSingleton.INSTANCE.load(themed("/new_project_icon.svg")));
        openIntegrationDialogItem.setText(CREATE_PROJECT_VIA_INTEGRATION_MENU_ITEM_TITLE);
        return openIntegrationDialogItem;
    }

    /**
     * Contract for subclasses: add items to the given menu and return the index right after the
     * last one inserted, where the quick-start separator will go.
     */
    protected abstract int addModulesQuickCreateActions(final JMenu quickStartMenu);

    /**
     * Creates three menus but returns only "Recent". The removed-projects and workspaces menus are
     * passed only to the RecentItemsTracker, and both get a MenuScroller.
     */
    private JMenuItem buildRecentMenu() {
        JMenu recentProjectsMenu = new JMenu("Recent");
        JMenu recentlyRemovedProjectsMenu = new JMenu("Removed Projects");
        JMenu recentWorkspacesMenu = new JMenu("Workspaces");
         MenuScroller.setScrollerFor(recentlyRemovedProjectsMenu, 24, 125, 0, 1);
         MenuScroller.setScrollerFor(recentWorkspacesMenu, 24, 125, 0, 1);
        // The tracker is added as a workspace listener, so it is told when the workspace changes.
        final RecentItemsTracker recentItemsTracker = new RecentItemsTracker(recentWorkspacesMenu, recentProjectsMenu, recentlyRemovedProjectsMenu);
        workspace.addWorkspaceListener(recentItemsTracker);
        return recentProjectsMenu;
    }


    /**
     * Each item looks up the workspace with getWorkspace() when clicked, not the workspace passed
     * to the constructor. Each one performs its action with a null second argument.
     */
    private JMenuItem buildWorkspaceMenu() {
        JMenu workspaceMenu = new JMenu(MESSAGES.get("CommonUiBuilder.WorkspaceMenu.Title"));

        RenameWorkspaceAction renameWorkspaceAction = new RenameWorkspaceAction();
        JMenuItem renameWorkspaceItem = new JMenuItem();
        // F2 is shown as the rename accelerator; it works while the item is reachable in the menu
        // bar.
        renameWorkspaceItem.addActionListener(e -> renameWorkspaceAction.perform((WorkspaceImpl) getWorkspace(),
                null));
        renameWorkspaceItem.setText(MESSAGES.get("CommonUiBuilder.WorkspaceMenu.RenameWorkspaceItem"));
        renameWorkspaceItem.setAccelerator(KeyStroke.getKeyStroke("F2"));
        workspaceMenu.add(renameWorkspaceItem);

        NewWorkspaceAction newWorkspaceAction = new NewWorkspaceAction();
        JMenuItem newWorkspaceItem = new JMenuItem();
        newWorkspaceItem.addActionListener(e -> newWorkspaceAction.perform((WorkspaceImpl) getWorkspace(), null));
        newWorkspaceItem.setText(MESSAGES.get("CommonUiBuilder.WorkspaceMenu.NewWorkspaceItem"));
        workspaceMenu.add(newWorkspaceItem);

        SwitchWorkspaceAction switchWorkspaceAction = new SwitchWorkspaceAction();
        JMenuItem switchWorkspaceItem = new JMenuItem();
        switchWorkspaceItem.addActionListener(e -> switchWorkspaceAction.perform((WorkspaceImpl) getWorkspace(),
                null));
        switchWorkspaceItem.setText(MESSAGES.get("CommonUiBuilder.WorkspaceMenu.SwitchWorkspaceItem"));
        workspaceMenu.add(switchWorkspaceItem);

        ClearWorkspaceAction clearWorkspaceAction = new ClearWorkspaceAction();
        JMenuItem clearWorkspaceItem = new JMenuItem();
        clearWorkspaceItem.addActionListener(e -> clearWorkspaceAction.perform((WorkspaceImpl) getWorkspace(),
                null));
        clearWorkspaceItem.setText(MESSAGES.get("CommonUiBuilder.WorkspaceMenu.ClearWorkspaceItem"));
        workspaceMenu.add(clearWorkspaceItem);

        return workspaceMenu;
    }

    /**
     * Every Edit item is added disabled. EditMenuHandler receives the menu, subscribes to the
     * event bus, and listens to the File, View, Edit and Help menus; module menus get it later in
     * buildMenuBar. fileMenu, viewMenu and helpMenu must already exist, or this throws
     * NullPointerException.
     */
    private void buildEditMenu() {
        editMenu = new Menu(MESSAGES.get("CommonUiBuilder.Menu.Edit"));

        editMenu.add(MESSAGES.get("CommonUiBuilder.Menu.Edit.Undo")).setEnabled(false);
        editMenu.add(MESSAGES.get("CommonUiBuilder.Menu.Edit.Redo")).setEnabled(false);
        editMenu.addSeparator();
        editMenu.add(MESSAGES.get("CommonUiBuilder.Menu.Edit.Cut")).setEnabled(false);
        editMenu.add(MESSAGES.get("CommonUiBuilder.Menu.Edit.Copy")).setEnabled(false);
        editMenu.add(MESSAGES.get("CommonUiBuilder.Menu.Edit.Paste")).setEnabled(false);
        editMenu.add(MESSAGES.get("CommonUiBuilder.Menu.Edit.Clear")).setEnabled(false);
        editMenu.addSeparator();
        editMenu.add(MESSAGES.get("CommonUiBuilder.Menu.Edit.SelectAll")).setEnabled(false);

        // The handler object is kept in a field so buildMenuBar can attach it to module menus and
        // remove it first to avoid duplicates.
        editMenuHandler = new EditMenuHandler(editMenu);
        EventBus.getEventBus().register(editMenuHandler);

        fileMenu.addMenuListener(editMenuHandler);
        viewMenu.addMenuListener(editMenuHandler);
        editMenu.addMenuListener(editMenuHandler);
        helpMenu.addMenuListener(editMenuHandler);
    }

    /**
     * Starting states come from settings with defaults: Navigator true, Properties true, Test
     * Properties false, Toolbar true. Inspector always starts checked, and it is not among the
     * values saveViewMenuItemsSelection stores.
     */
    private void buildViewMenu() {
        viewMenu = new Menu(MESSAGES.get("CommonUiBuilder.Menu.View"));
        // Each value is read once here; later changes go through the checkboxes and are persisted
        // only when saveViewMenuItemsSelection is called.
        boolean navigatorItemState = SETTINGS.getBoolean(UISettings.NAVIGATOR_VIEW_MENU_ITEM, true);
        boolean propertiesItemState = SETTINGS.getBoolean(UISettings.PROPERTIES_VIEW_MENU_ITEM, true);
        boolean navigatorPropertiesItemState = SETTINGS.getBoolean(UISettings.NAVIGATOR_TEST_PROPERTIES_VIEW_MENU_ITEM, false);
        boolean toolbarItemState = SETTINGS.getBoolean(UISettings.TOOLBAR_VIEW_MENU_ITEM, true);

        this.navigatorViewItemAction = new ToggleViewItemAction("Navigator", navigatorItemState);
        this.navigatorViewMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem(navigatorViewItemAction));
        this.propertiesViewMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem(new ToggleViewItemAction(
                "Properties", propertiesItemState)));
        // Inspector's stored state is not used: the menu listener sets it from the active module's
        // GUI each time the menu opens.
        this.inspectorViewMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem(new ToggleViewItemAction(
                "Inspector", true)));
        this.navigatorPropertiesViewMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem(
                new ToggleViewItemAction("Test Properties", navigatorPropertiesItemState)));
        // The states are set on the checkboxes as well as on the actions, so both the item and its
        // action show the stored value.
        this.navigatorViewMenuItem.setState(navigatorItemState);
        this.propertiesViewMenuItem.setState(propertiesItemState);
        this.navigatorPropertiesViewMenuItem.setState(navigatorPropertiesItemState);


        viewMenu.addSeparator();

        this.toolbarViewMenuItem = (JCheckBoxMenuItem) viewMenu.add(
                new JCheckBoxMenuItem(new ToggleToolbarViewMenuAction())
        );
        this.toolbarViewMenuItem.setState(toolbarItemState);

        // The Logs item's state is not persisted; the menu listener copies the log toolbar's
        // visibility into it on each opening.
        logsViewMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem(new ToggleLogsFromMenuAction()));


        // Each opening aligns enablement and states with the active module's GUI, and returns
        // early when the module has no GUI. activeModule must be non-null by the time the menu
        // opens.
        viewMenu.addMenuListener(new MenuListener() {

            @Override
            public void menuSelected(MenuEvent e) {
                ModuleGui moduleGui = activeModule.getGui();
                if (moduleGui == null) {
                    return;
                }
                // Inspector is enabled only if the module has that component; its check then
                // mirrors the component's visibility, and otherwise it is unchecked.
                inspectorViewMenuItem.setEnabled(moduleGui.hasComponent("Inspector"));
                if (inspectorViewMenuItem.isEnabled()) {
                    inspectorViewMenuItem.setState(moduleGui.isComponentVisible("Inspector"));
                } else {
                    inspectorViewMenuItem.setState(false);
                }

                navigatorViewMenuItem.setEnabled(moduleGui.hasComponent("Navigator"));
                // Properties needs the module's Properties component plus an enabled and checked
                // Navigator. Example: with Navigator unchecked, Properties is disabled even when
                // the module has it.
                propertiesViewMenuItem.setEnabled(moduleGui.hasComponent("Properties") && navigatorViewMenuItem.isEnabled()
                        && navigatorViewMenuItem.getState());

                // Test Properties follows only whether Navigator is enabled, not whether it is
                // checked.
                navigatorPropertiesViewMenuItem.setEnabled(navigatorViewMenuItem.isEnabled());

                // Keeps the Logs check equal to the toolbar's visibility, which
                // ToggleLogsFromMenuAction and other code can change.
                logsViewMenuItem.setState(logToolbar.isVisible());


            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });

    }

    /**
     * A JCheckBoxMenuItem flips its own state before firing its action, so isToolbarVisible
     * already reads the new checkbox state when the message is posted.
     */
    class ToggleToolbarViewMenuAction extends AbstractAction {
        ToggleToolbarViewMenuAction() {
            super("Toolbar");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Posted synchronously with post, unlike the postAsync used when a module is shown.
            EventBus.getEventBus().post(new ToolbarVisibilityChangeMessage(isToolbarVisible()));
        }
    }

    /**
     * False when an active module's GUI says it needs no main toolbar, or when the Toolbar item is
     * unchecked; true otherwise, including before any module is active. Example: checked item but
     * a module that needs no toolbar gives false.
     */
    private boolean isToolbarVisible() {
        if (((activeModule != null) && !activeModule.getGui().isMainToolbarNeeded()) || !toolbarViewMenuItem.getState()) {
            return false;
        }
        return true;
    }

    /**
     * The log and its toolbar change together. Hiding closes an open log first and then hides the
     * toolbar; showing makes the toolbar visible and then opens the log.
     */
    class ToggleLogsFromMenuAction extends AbstractAction {
        ToggleLogsFromMenuAction() {
            super("Logs");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // toggleLogAction.actionPerformed flips the state, so it is called only when the state
            // differs from the one wanted.
            if (logToolbar.isVisible()) {
                if (toggleLogAction.getState()) {
                    toggleLogAction.actionPerformed(null);
                }
                logToolbar.setVisible(false);
            } else {
                logToolbar.setVisible(true);
                if (!toggleLogAction.getState()) {
                    toggleLogAction.actionPerformed(null);
                }
            }
        }
    }

    /**
     * Only "Navigator" messages are mirrored into the Navigator action and checkbox; messages for
     * any other name are ignored.
     */
    @Handler
    public void handleToggleViewItemMessage(final ToggleViewItemMessage message) {
        if (message.getName().equals("Navigator")) {
            this.navigatorViewItemAction.setState(message.isSelected());
            this.navigatorViewMenuItem.setState(message.isSelected());
        }
    }

    /**
     * Returns a navigator only when the module's component is a ClassicModulePanel, and null for a
     * null GUI or any other component.
     */
    private Navigator getNavigatorFor(final ModuleGui moduleGui) {
        return (moduleGui != null) && (moduleGui.getComponent() instanceof ClassicModulePanel)
                ? ((ClassicModulePanel) moduleGui.getComponent()).getNavigator() : null;
    }

    /**
     * Returns at once: showModuleWhenMainPanelExists only queues the display work.
     */
    protected void showModule(final ReadyApiModule module) {
        showModuleWhenMainPanelExists(module);
        this.getNavigatorFor(module.getGui());
    }

    private void showModuleWhenMainPanelExists(final ReadyApiModule module) {
        showModuleWhenMainPanelExists(module, 0, 10);
    }

    /**
     * Checks on the event dispatch thread. If the panel or module GUI is not ready, a pool thread
     * sleeps 500 ms and calls again with attempts + 1 while attempts is below maximumAttempts.
     * With 0 and 10 that allows 11 checks over about 5 seconds, then the display is dropped with
     * no error. An interrupted sleep is logged and the retry still goes ahead.
     */
    private void showModuleWhenMainPanelExists(final ReadyApiModule module, int attempts, int maximumAttempts) {
        SwingUtilities.invokeLater(() -> {
            if (mainPanel == null || module == null || module.getGui() == null
                    || module.getGui().getComponent() == null) {
                // retry later until the main panel and the module GUI are ready
                getThreadPool().execute(() -> {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        logError(e);
                    }
                    if (attempts < maximumAttempts) {
                        showModuleWhenMainPanelExists(module, attempts + 1, maximumAttempts);
                    }
                });
            } else {
                // The old module component is removed before the new one is added; revalidate
                // recomputes the layout for the replaced child.
                mainPanel.removeAll();
                mainPanel.add(module.getGui().getComponent(), BorderLayout.CENTER);
                mainPanel.revalidate();
                module.getGui().getComponent().repaint();

                // recreate false lets the module return its existing menus. The menu bar is
                // replaced on each display because the bar content depends on the module.
                menuBar = createMenuBar(module, false);
                mainWindow.setJMenuBar(menuBar);
                menuBar.revalidate();
                // The toolbar visibility is recomputed for the new module. ModuleDisplayedMessage
                // is posted from a later event-queue task, so it follows the work already queued.
                EventBus.getEventBus().postAsync(new ToolbarVisibilityChangeMessage(isToolbarVisible()));
                SwingUtilities.invokeLater(() -> {
                    EventBus.getEventBus().postAsync(new ModuleDisplayedMessage());
                });
            }
        });
    }

    /**
     * Shared by the display and rebuild paths so both bars get the top-bar background.
     */
    private JMenuBar createMenuBar(ReadyApiModule module, boolean recreate) {
        JMenuBar bar = buildMenuBar(module.getGui(), recreate);
        bar.setBackground(TOP_BAR_BACKGROUND_COLOR);
        return bar;
    }

    /**
     * Refresh requests and project removal both lead to a full rebuild of the menu bar with fresh
     * module menus.
     */
    @Handler
    public void handleRefreshModuleMenu(RefreshModuleMenuMessage message) {
        rebuildMenuBar();
    }

    @Handler
    public void handleProjectRemoved(ProjectRemovedMessage message) {
        rebuildMenuBar();
    }

    /**
     * License changes only rebuild the top bar, whose buttons receive the license token and user
     * through suppliers.
     */
    private void updateLicenseInfoInUI() {
        rebuildTopBar();
    }

    @Handler
    public void handleLicenseUpdate(LicenseUpdatedMessage message) {
        updateLicenseInfoInUI();
    }

    @Handler
    public void handleLicenseExpiredMessage(LicenseLostMessage message) {
        updateLicenseInfoInUI();
    }

    /**
     * Rebuilds the top bar to drop the plugin's buttons and removes the log tabs from its
     * LogTabFactory factories. logComponent must exist, which it does only after buildMainWindow.
     */
    public void pluginUnloaded(Plugin plugin) {
        rebuildTopBar();
        logComponent.removeLogAreas(getLogTabFactories(plugin));
    }

    public void pluginLoaded(Plugin plugin) {
        rebuildTopBar();
        logComponent.addLogAreas(getLogTabFactories(plugin));
    }

    /**
     * Keeps only the plugin factories that are LogTabFactory instances. Stream.toList returns an
     * unmodifiable list, which is empty when the plugin has none.
     */
    private static List<LogTabFactory> getLogTabFactories(final Plugin plugin) {
        return plugin.getFactories().stream()
                .filter(factory -> factory instanceof LogTabFactory)
                .map(factory -> (LogTabFactory) factory)
                .toList();
    }

    /**
     * Queued on the event dispatch thread because plugin and license callbacks may come from other
     * threads.
     */
    private void rebuildTopBar() {
        SwingUtilities.invokeLater(() -> {
            topBar.rebuildModulePanels();
            topBar.revalidate();
        });
    }

    /**
     * Runs on the event dispatch thread. It does nothing until a module has been displayed, since
     * menuBar stays null until then. recreate true asks the active module for newly built menus,
     * and the top bar is rebuilt too.
     */
    private void rebuildMenuBar() {
        SwingUtilities.invokeLater(() -> {
            if (menuBar == null) { // unlikely, but possible
                return;
            }
            menuBar = createMenuBar(activeModule, true);
            mainWindow.setJMenuBar(menuBar);
            topBar.rebuildModulePanels();
            topBar.revalidate();
            menuBar.revalidate();
        });
    }

    /**
     * Wraps the main content panel in its own panel with BorderLayout.
     */
    private JComponent buildDesktop() {
        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(buildMainContent());
        return panel;
    }

    /**
     * Collects every registered LogTabFactory at build time; tabs from plugins loaded later arrive
     * through pluginLoaded.
     */
    private JComponent buildLog() {
        List<LogTabFactory> factories = getSoapUICore().getFactoryRegistry().getFactories(LogTabFactory.class);
        logComponent = new LogTabsInspector(factories);
        // Starts hidden; the toggle action shows and hides it with the split pane.
        logComponent.setVisible(false);
        return logComponent;
    }

    /**
     * The toolbar cannot be dragged out, uses rollover buttons, and has a line border whose color
     * comes from the UIManager key "global.styles.border".
     */
    private JComponent buildLogToolbar() {
        logToolbar = new JXToolBar();
        logToolbar.setFloatable(false);
        logToolbar.setRollover(true);

        logToolbar.setBorder(
                BorderFactory.createLineBorder(UIManager.getColor("global.styles.border"), BORDER_WIDTH, false));

        buildToggleLogButton();
        logToolbar.add(toggleLogButton, BorderLayout.WEST);

        return logToolbar;
    }

    /**
     * Needs logComponent and logSplit already set; the action's constructor also registers itself
     * with logComponent.
     */
    private void buildToggleLogButton() {
        toggleLogAction = new ToggleLogSplitPaneComponentAction(logComponent, logSplit, DEFAULT_DIVIDER_LOCATION);
        toggleLogButton = SBButtonBuilder.createSecondaryButton().setAction(toggleLogAction).build();
        // Any key pressed on the button moves focus to the first TabbedPane among the log
        // component's direct children, if there is one.
        toggleLogButton.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                for (Component comp : logComponent.getComponents()) {
                    if (comp instanceof TabbedPane) {
                        comp.requestFocusInWindow();
                        break;
                    }
                }

            }
        });
    }

    /**
     * The only place mainPanel is assigned; showModuleWhenMainPanelExists keeps retrying until
     * this has run.
     */
    private JComponent buildMainContent() {
        mainPanel = new SBPanel(new BorderLayout());
        mainPanel.setBorder(MAIN_CONTENT_PANEL_BORDER);
        return mainPanel;
    }

    /**
     * Combines three action groups: navigation, the module's own toolbar group, and the global
     * toolbar group. module.getGui() must be non-null.
     */
    public JToolBar buildToolbar(final ReadyApiModule module) {
        return readyApiToolbarBuilder.buildToolBar(module,
                "ReadyApiToolbarNavigationActionGroup",
                module.getGui().getModuleToolbarComponentGroupId(),
                "ReadyApiGlobalToolBarActionGroup");
    }

    /**
     * Order is File, Edit and View when the module asks for them, the module's menus, then Help. A
     * null GUI gives just File and Help. The shared File, Edit, View and Help instances move into
     * each new bar, since a Swing component has one parent at a time.
     */
    private JMenuBar buildMenuBar(final ModuleGui moduleGui, boolean recreate) {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        if (moduleGui != null) {
            if (moduleGui.isEditMenuNeeded()) {
                menuBar.add(editMenu);
            }

            if (moduleGui.isViewMenuNeeded()) {
                menuBar.add(viewMenu);
            }
            List<JMenu> menuList = moduleGui.getMenus(recreate);
            if (menuList != null) {
                menuList.forEach(moduleMenu -> {
                    menuBar.add(moduleMenu);
                    // avoid registering the listener twice when a menu is reused
                    moduleMenu.removeMenuListener(editMenuHandler);
                    moduleMenu.addMenuListener(editMenuHandler);
                });
            }
        }
        menuBar.add(helpMenu);
        return menuBar;
    }

    /**
     * Runs the display work on the event dispatch thread and blocks the caller until it finishes
     * when called from another thread.
     */
    @Override
    public void moduleActivated(ReadyApiModule module) {
        UISupport.invokeAndWaitIfNotInEDT(() -> {
            showModule(module);
            updateModuleHighlight(module);
            updateMainWindowLabel(module);
        });
    }

    /**
     * Highlight and title change at once; the dispatcher is then told which module is active, and
     * the selection is tracked with the module id for both attributes.
     */
    private void activateModule(final ReadyApiModule module) {
        updateModuleHighlight(module);
        updateMainWindowLabel(module);
        displayDispatcher.setActiveModule(module);
        com.eviware.soapui.analytics.Analytics.trackAction(ReadyApiActions.SELECT_MODULE, "Type", module.getId(),
                "ModuleType", module.getId());
    }

    /**
     * Dashboard and Integrations show their own module name. Every other type shows the PROJECTS
     * type name, so the title reads baseTitle, " - ", then that name.
     */
    private void updateMainWindowLabel(ReadyApiModule module) {
        if (module.getModuleType() == ModuleType.DASHBOARD || module.getModuleType() == ModuleType.INTEGRATIONS) {
            mainWindow.setTitle(baseTitle + " - " + module.getName());
        } else {
            mainWindow.setTitle(baseTitle + " - " + ModuleType.PROJECTS.getName());
        }
    }

    /**
     * activeModule is assigned even when the module has no tab; the top bar is repainted to show
     * the highlight.
     */
    private void updateModuleHighlight(final ReadyApiModule module) {
        activeModule = module;
        // A module with no recorded tab index leaves the previous tab selected.
        Optional.ofNullable(moduleIdToTabIndex.get(module.getId()))
                .ifPresent(tabButtonGroup::setSelectedIndex);
        topBar.repaint();
    }

    /**
     * Names must match the ToggleViewItemAction titles exactly; any other name returns false.
     */
    public boolean isViewComponentVisible(String name) {
        if ("Navigator".equals(name)) {
            return this.navigatorViewMenuItem.getState();
        }
        if ("Properties".equals(name)) {
            return this.propertiesViewMenuItem.getState();
        }
        if ("Inspector".equals(name)) {
            return this.inspectorViewMenuItem.getState();
        }
        if ("Test Properties".equals(name)) {
            return this.navigatorPropertiesViewMenuItem.getState();
        }
        return false;
    }

    /**
     * Persists the Navigator, Properties, Test Properties and Toolbar checks; the Inspector and
     * Logs states are not saved.
     */
    public void saveViewMenuItemsSelection() {
        SETTINGS.setBoolean(UISettings.NAVIGATOR_VIEW_MENU_ITEM, this.navigatorViewMenuItem.getState());
        SETTINGS.setBoolean(UISettings.PROPERTIES_VIEW_MENU_ITEM, this.propertiesViewMenuItem.getState());
        SETTINGS.setBoolean(UISettings.NAVIGATOR_TEST_PROPERTIES_VIEW_MENU_ITEM,
                this.navigatorPropertiesViewMenuItem.getState());
        SETTINGS.setBoolean(UISettings.TOOLBAR_VIEW_MENU_ITEM, this.toolbarViewMenuItem.getState());
    }

    /**
     * Bounds first come from SizeSupport under the "readyApiMainFrame" key. On systems other than
     * macOS they are replaced by the main-frame bounds, and the stored extended state is restored.
     */
    private void expandWindow(JFrame frame) {
        UserPreferences userPreferences = new UserPreferences();
        SizeSupport sizeSupport = new SizeSupport(frame, "readyApiMainFrame", true, () -> null);
        Rectangle windowsBounds = sizeSupport.getWindowBounds();
        frame.setBounds(windowsBounds);

        if (!UISupport.isMac()) {
            windowsBounds = SizeSupport.getMainFrameBounds();
            frame.setBounds(windowsBounds);
            // Clearing the ICONIFIED bit keeps the window from starting minimized. Example: stored
            // MAXIMIZED_BOTH plus ICONIFIED (6 | 1 = 7) becomes 7 & ~1 = 6.
            frame.setExtendedState(userPreferences.getSoapUIExtendedState() & ~JFrame.ICONIFIED);
        }

    }

    public abstract boolean shouldShowLabelsForModule();

    /**
     * Fixed 40-pixel bar. The left panel holds the module tab buttons. The right panel holds
     * buttons from plugin factories, then the built-in buttons, and rebuildModulePanels clears and
     * refills it.
     */
    class TopBar extends SBPanel {

        /**
         * Single growing cell with no insets or gaps, so the tab buttons fill it edge to edge.
         */
        private final JPanel topLeftPanel = new SBPanel(
                new MigLayout("ins 0, gap 0", "[grow, fill]", "[grow, fill]"));
        /**
         * hidemode 3 makes invisible components take no space, so hidden plugin buttons leave no
         * gap; columns are separated by 8-pixel gaps.
         */
        private final JPanel topRightPanel = new SBPanel(
                new MigLayout("ins 0, gap 0, hidemode 3", "0[grow]8[]8", "[grow]"));
        /**
         * Built once and re-added on every rebuild, so the same instances survive, including the
         * notification button's state.
         */
        private final List<JComponent> staticButtons = new ArrayList<>();

        private static final int TOP_BAR_HEIGHT = 40;

        @Nullable
        private ReadyApiModule getModule(final ModuleType moduleType) {
            return modules
                    .stream()
                    .filter((it) -> it.getModuleType() == moduleType)
                    .findFirst()
                    .orElse(null);
        }

        /**
         * No module of that type means no button and no index entry. The button's index in the
         * group is recorded so updateModuleHighlight can select it by module id.
         */
        private void addModuleButton(final ModuleType moduleType, @Nullable String customTitle) {
            ReadyApiModule module = getModule(moduleType);
            if (module != null) {
                SBTabButton button = new SBTabButton(customTitle != null ? customTitle : module.getName(),
                        getModuleIcon(moduleType), getSelectedModuleIcon(moduleType));
                button.addActionListener(
                        (e) -> tabSelectionMethod(module));
                tabButtonGroup.addButton(button);
                // getIndexInGroup is read after addButton, so the index is assigned by the group.
                moduleIdToTabIndex.put(module.getId(), button.getIndexInGroup());
                topLeftPanel.add(button);
            }
        }

        private void addModuleButton(final ModuleType moduleType) {
            addModuleButton(moduleType, null);
        }


        /**
         * Only SOAPUI_NG, DASHBOARD and INTEGRATIONS get icons; every other type gets null.
         */
        private Icon getModuleIcon(ModuleType moduleType) {
            ImageIcon icon;
            switch (moduleType) {
                case SOAPUI_NG:
                    icon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/folder_open.svg"));
                    break;
                case DASHBOARD:
                    icon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/dashboard.svg"));
                    break;
                case INTEGRATIONS:
                    icon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/cubes.svg"));
                    break;
                default:
                    icon = null;
            }
            return icon;
        }

        /**
         * Same three types as getModuleIcon, with the selected-state variants.
         */
        private Icon getSelectedModuleIcon(ModuleType moduleType) {
            ImageIcon icon;
            switch (moduleType) {
                case SOAPUI_NG:
                    icon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/folder_open_selected.svg"));
                    break;
                case DASHBOARD:
                    icon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/dashboard_selected.svg"));
                    break;
                case INTEGRATIONS:
                    icon = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/cubes_selected.svg"));
                    break;
                default:
                    icon = null;
            }
            return icon;
        }

        /**
         * Keyboard navigation is installed after the tab buttons are added, and the built-in
         * buttons are prepared before the right panel is filled, because addTopRightPanelButtons
         * appends them.
         */
        TopBar() {
            super(new MigLayout("ins 0, gap 0", "[grow, fill]", "[grow, fill]"));
            setPreferredSize(new Dimension(0, TOP_BAR_HEIGHT));

            JPanel topPanel = PanelFactory.createPanelWithBorders(0);
            topPanel.setLayout(
                    new BorderLayout(0, 0));

            addModuleButton(ModuleType.SOAPUI_NG,
                    MESSAGES.get("TopBar.Projects.Button.Text"));
            addModuleButton(ModuleType.DASHBOARD);
            addModuleButton(ModuleType.INTEGRATIONS);

            // Installed on the left panel that holds the buttons.
            tabButtonGroup.installKeyboardNavigation(topLeftPanel);

            prepareStaticButtons();

            addTopRightPanelButtons();

            topPanel.add(topLeftPanel, BorderLayout.WEST);
            topRightPanel.setOpaque(false);

            topPanel.add(topRightPanel, BorderLayout.EAST);

            // "h 40!" fixes the row at exactly 40 pixels, matching the preferred height.
            add(topPanel, "grow, h " + TOP_BAR_HEIGHT + "!");
        }

        public JPanel getTopRightPanel() {
            return topRightPanel;
        }

        /**
         * Left-to-right order: endpoint explorer, preferences, notifications, user profile, all
         * placed after any plugin buttons.
         */
        private void prepareStaticButtons() {
            staticButtons.add(buildEndpointExplorerButton());

            JButton preferencesButton = SBButtonBuilder
                    .createIconButton(
                            ImagePath.themed("/preferences_sienna.svg"),
                            MESSAGES.get("SoapUIPreferencesAction.Prefs.Dialog.Description")
                    )
                    .setAction(new SoapUIPreferencesFromToolbarAction())
                    .setSize(ButtonSize.EXTRA_SMALL)
                    .build();

            staticButtons.add(preferencesButton);

            staticButtons.add(new NotificationButton());

            staticButtons.add(buildUserProfileButton());

        }

        /**
         * Each factory may be wrapped by PluginProxies before use. It gets method references for
         * the license token and current user, so their values are read whenever the button calls
         * them, not here.
         */
        private void addTopRightPanelButtons() {
            getSoapUICore().getFactoryRegistry().getFactories(TopBarButtonFactory.class).forEach(
                    topBarButtonFactory -> {
                        // Plugin buttons are added before the built-in ones, so they sit on the
                        // left of the right panel.
                        topRightPanel.add(((TopBarButtonFactory) PluginProxies.proxyIfApplicable(topBarButtonFactory))
                                .buildTopBarButton(licenseStateManager::getLicenseToken,
                                        licenseStateManager::getCurrentUser));
                    });
            staticButtons.forEach(topRightPanel::add);
        }

        /**
         * Calls rebuild on each direct child that is a RebuildablePanel; nested panels are not
         * searched. Synchronized on the TopBar instance.
         */
        private synchronized void rebuildModulePanels(JPanel panel) {
            for (int i = 0; i < panel.getComponentCount(); i++) {
                if (panel.getComponent(i) instanceof RebuildablePanel) {
                    ((RebuildablePanel) panel.getComponent(i)).rebuild();
                }
            }
        }

        /**
         * The left panel is rebuilt in place. The right one is emptied and refilled so plugin
         * buttons appear or disappear, and then its rebuildable children, such as the notification
         * button, rebuild.
         */
        public void rebuildModulePanels() {
            rebuildModulePanels(topLeftPanel);

            // Removing everything first keeps re-added built-in buttons from appearing twice.
            topRightPanel.removeAll();

            addTopRightPanelButtons();

            rebuildModulePanels(topRightPanel);
        }

        /**
         * The feature-slide check runs from ancestorMoved and may fire many times, but
         * showFeatureSlide clears its setting before showing, so the slide appears at most once
         * while that setting stays false.
         */
        private JButton buildEndpointExplorerButton() {
            final String buttonText = MESSAGES.get("TopBar.EndpointExplorer.Button.Text");
            final ShowEndpointExplorerAction action = new ShowEndpointExplorerAction();
            final JButton button = SBButtonBuilder.createSecondaryButton()
                                                  .setText(buttonText)
                                                  .setAction(action)
                                                  .setSize(ButtonSize.EXTRA_SMALL)
                                                  .build();
            // Uses the ancestor event so the check runs once the button is placed in the window
            // hierarchy and moved.
            button.addAncestorListener(new AncestorListenerAdapter() {

                @Override
                public void ancestorMoved(AncestorEvent event) {
                    showFeatureSlide(button);
                }
            });
            return button;
        }

        /**
         * A click hides the visible flyout; otherwise it builds a new one anchored to the button.
         */
        private JButton buildUserProfileButton() {
            final JButton userProfileButton = SBButtonBuilder
                    .createIconButton(
                            ImagePath.themed("/user_profile.svg"),
                            "User Profile"
                    )
                    .setSize(ButtonSize.EXTRA_SMALL)
                    .build();

            userProfileButton.addActionListener((e) -> {
                // Hides rather than disposes; the popup listener then sets the field to null.
                if (userProfileDialog != null && userProfileDialog.isVisible()) {
                    userProfileDialog.setVisible(false);
                } else {
                    UserProfileFlyoutDialog dialog = new UserProfileFlyoutDialog(licenseMapper, licenseStateManager,
                            userProfileButton);
                    userProfileDialog = dialog;
                    // Right-aligns the flyout with the button. Example: a 32-pixel button and a
                    // 300-pixel flyout give x = -268, and y equal to the button height puts it
                    // just below.
                    int xCoordinate = userProfileButton.getWidth() - dialog.getWindowWidth();

                    dialog.show(userProfileButton, xCoordinate, (int) userProfileButton.getBounds().getHeight());

                    // On hide the field is cleared and the top bar refreshed, so the next click
                    // builds a new flyout.
                    dialog.addPopupMenuListener(new PopupMenuListenerAdapter() {

                        @Override
                        public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                            userProfileDialog = null;
                            topBar.updateUI();
                        }
                    });
                }

            });

            return userProfileButton;
        }

        /**
         * All three conditions are required: the hint setting, at least one license, and the
         * walkthrough allowing a slide.
         */
        private void showFeatureSlide(JButton endpointExplorerButton) {
            if (ApplicationEnvironment.getSettings().getBoolean(UISettings.SHOW_ENDPOINT_EXPLORER_HINT, true)
                    && licenseStateManager.atLeastOneLicenseAvailable() && WalkthroughUtils.canShowFeatureSlide()) {
                // Set to false before the slide is queued, so later calls skip it even if the
                // slide never appears.
                ApplicationEnvironment.getSettings().setBoolean(UISettings.SHOW_ENDPOINT_EXPLORER_HINT, false);
                SwingUtilities.invokeLater(() -> FeatureSlide.showFeatureForComponent(WalkthroughFeature.ENDPOINT_EXPLORER, endpointExplorerButton));
            }
        }

    }

    /**
     * Base for top-bar panels that rebuildModulePanels can refresh; the default rebuild does
     * nothing.
     */
    private class RebuildablePanel extends SBPanel {
        public RebuildablePanel(MigLayout migLayout) {
            super(migLayout);
        }

        // override to rebuild the UI
        protected void rebuild() {
        }
    }

    /**
     * Bell icon with a red dot overlay that is visible while there are unseen notifications.
     * Pressing clears the dot and draws the pressed background; releasing opens a new notification
     * panel.
     */
    class NotificationButton extends TopBarButton
            implements UserNotificationListener {
        private final JLabel notificationIcon = new JLabel();
        /**
         * True only between mouse press and release; isSelected returns it, which picks the
         * selected background.
         */
        private boolean clicked;
        private boolean hasNewNotification = false;
        private JPanel mainPanel;
        private JPanel redCirclePanel;
        /**
         * The dot's preferred and maximum size in pixels.
         */
        public static final int RED_DOT_SIZE = 10;

        public NotificationButton() {
            super(new MigLayout("", "0[grow, center]0",
                    "0[grow, center]0"));
            setName("NotificationButton");

            // The notification service comes from the application's Guice injector.
            Injector injector = ReadyApiServiceLocator.getInstance().getInjector();

            UserNotificationService userNotificationService =
                    injector.getInstance(UserNotificationService.class);

            // Sets this button as the service's listener, so new notifications call
            // onNotificationAdded.
            userNotificationService.setUserNotificationListener(this);

            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // The flag is cleared on press, before the panel opens on release, so the dot
                    // goes away as soon as the user clicks.
                    hasNewNotification = false;
                    updateNotificationState(hasNewNotification);
                    clicked = true;
                    hover = false;
                    update();
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    // A new notification panel is created and shown on each release.
                    UserNotificationPanel userNotificationPanel = new UserNotificationPanel();
                    userNotificationPanel.setVisible(true);
                    clicked = false;
                    hover = true;
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    hover = true;
                    update();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    hover = false;
                    update();
                }
            });

            // build runs on the event dispatch thread, and the constructor waits for it when
            // called from another thread.
            UISupport.invokeAndWaitIfNotInEDT(this::build);
        }

        /**
         * Keeps the flag even when the overlay does not exist yet, because createRedDotOverlay
         * reads hasNewNotification when it builds the dot.
         */
        @Override
        public void onNotificationAdded() {
            hasNewNotification = true;
            updateNotificationState(hasNewNotification);
        }

        private void setNotificationIcon(Icon icon) {
            notificationIcon.setIcon(icon);
        }

        /**
         * redCirclePanel is null before the first build, so this then only repaints nothing and
         * the flag carries the state.
         */
        private void updateNotificationState(boolean hasNotifications) {
            if (redCirclePanel != null) {
                redCirclePanel.setVisible(hasNotifications);
                repaint();
            }
        }

        /**
         * OverlayLayout stacks the children in the same area. The overlay is added first, which
         * gives it the top z-order in Swing, so the dot paints over the icon.
         */
        protected void build() {
            removeAll();

            setLayout(new OverlayLayout(this));
            setOpaque(false);

            JPanel container = createContainerWithIcon();
            JPanel overlay = createRedDotOverlay();
            add(overlay);
            add(container);
        }

        /**
         * The icon is centered with 4-pixel insets; mainPanel is kept so rebuild can remove it.
         */
        private JPanel createContainerWithIcon() {
            JPanel container = new JPanel(new BorderLayout());
            container.setOpaque(false);

            mainPanel = new JPanel(new MigLayout("", "4[grow, center]4", "4[center]4"));
            mainPanel.setOpaque(false);
            mainPanel.setForeground(Color.WHITE);
            setNotificationIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(BELL_ICON_PATH)));
            notificationIcon.setAlignmentX(0.5f);
            notificationIcon.setAlignmentY(0.5f);
            mainPanel.add(notificationIcon);
            container.add(mainPanel, BorderLayout.CENTER);
            return container;
        }

        /**
         * The dot fills its 10-pixel panel with an antialiased red oval. Horizontal glue before it
         * pushes it right, and vertical glue below pushes it up, which places it in the top-right
         * corner.
         */
        private JPanel createRedDotOverlay() {
            redCirclePanel = new JPanel() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g2d.setColor(Color.RED);
                    g2d.fillOval(0, 0, getWidth(), getHeight());
                }
            };

            redCirclePanel.setOpaque(false);
            Dimension dotSize = new Dimension(RED_DOT_SIZE, RED_DOT_SIZE);
            redCirclePanel.setMaximumSize(dotSize);
            redCirclePanel.setPreferredSize(dotSize);
            redCirclePanel.setVisible(hasNewNotification);

            JPanel redCircleWrapper = new JPanel();
            redCircleWrapper.setLayout(new BoxLayout(redCircleWrapper, BoxLayout.X_AXIS));
            redCircleWrapper.setOpaque(false);
            redCircleWrapper.add(Box.createHorizontalGlue());
            redCircleWrapper.add(redCirclePanel);

            JPanel verticalWrapper = new JPanel();
            verticalWrapper.setLayout(new BoxLayout(verticalWrapper, BoxLayout.Y_AXIS));
            verticalWrapper.setOpaque(false);
            verticalWrapper.add(redCircleWrapper);
            verticalWrapper.add(Box.createVerticalGlue());

            return verticalWrapper;
        }

        /**
         * build already calls removeAll, then update refreshes both this button and the whole top
         * bar.
         */
        @Override
        protected synchronized void rebuild() {
            if (mainPanel != null) {
                remove(mainPanel);
            }
            build();
            update();
        }

        /**
         * Fills the whole area with the state color from getButtonBackground, then paints the
         * children over it.
         */
        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D graphics = (Graphics2D) g;
            graphics.setPaint(getButtonBackground());
            graphics.fillRect(0, 0, getWidth(), getHeight());
            paintChildren(g);
        }

        @Override
        protected boolean isSelected() {
            return clicked;
        }

        @Override
        protected boolean isOnLeft() {
            return false;
        }

        /**
         * updateUI resets this component's look and feel properties; the whole top bar is
         * refreshed as well, so the tab highlight and neighbors repaint too.
         */
        private void update() {
            updateUI(); // preferred way to redraw this component
            topBar.updateUI();
        }
    }

    /**
     * Clicking the tab of the module that is already active posts SecondActivationModuleMessage
     * and tracks the click, but only for the PROJECTS, SOAPUI_NG, SECURE, LOADUI_NG and SERVICE_V
     * ids. Example: a second click on Dashboard only reactivates it. Every click then goes through
     * activateModule.
     */
    private void tabSelectionMethod(ReadyApiModule module) {

        // Compares identity with activeModule, then ids against the listed module types.
        if (activeModule == module && (
                module.getId().equals(ModuleType.PROJECTS.getId())
                        || module.getId().equals(ModuleType.SOAPUI_NG.getId())
                        || module.getId().equals(ModuleType.SECURE.getId())
                        || module.getId().equals(ModuleType.LOADUI_NG.getId())
                        || module.getId().equals(ModuleType.SERVICE_V.getId())
        )) {
            EventBus.getEventBus().postAsync(new SecondActivationModuleMessage(module.getId()));
            Analytics.getAnalyticsManager().trackEvent(new SecondTabClickEvent());
        }
        activateModule(module);
    }

    /**
     * Top-bar button base: it subscribes to the event bus and derives its background and text
     * colors from isSelected, isOnLeft and hover.
     */
    abstract class TopBarButton extends RebuildablePanel {
        protected boolean hover;

        public TopBarButton(MigLayout migLayout) {
            super(migLayout);
            setBackground(TOP_BAR_BACKGROUND_COLOR);
            // Registered in the constructor, so subclass fields are not yet initialized when it is
            // subscribed.
            EventBus.getEventBus().register(this);
        }

        protected abstract boolean isSelected();

        protected abstract boolean isOnLeft();

        /**
         * The tooltip stays at the mouse x and is placed at the top bar's y plus its height.
         * Example: a bar at y 0 with height 40 gives y 40.
         */
        @Override
        public Point getToolTipLocation(MouseEvent e) {
            return new Point(e.getX(),
                    (int) (topBar.getLocation().getY() + topBar.getBounds().getHeight()));
        }

        /**
         * A selected button uses the left or right selected color; otherwise hover picks the
         * hovered color over the normal top-bar color.
         */
        protected Color getButtonBackground() {
            if (isSelected()) {
                return isOnLeft() ? CommonUiBuilder.SELECTED_LEFT_BUTTON_BACKGROUND_COLOR
                        : CommonUiBuilder.SELECTED_RIGHT_BUTTON_BACKGROUND_COLOR;
            }

            return hover ? HOVERED_BUTTON_BACKGROUND_COLOR : TOP_BAR_BACKGROUND_COLOR;
        }

        /**
         * Text color follows the same selection and side rules as the background, without a hover
         * variant.
         */
        protected Color getButtonLabelForeground() {
            return isSelected()
                    ? isOnLeft() ? SELECTED_LEFT_BUTTON_TEXT_COLOR : CommonUiBuilder.SELECTED_RIGHT_BUTTON_TEXT_COLOR
                    : CommonUiBuilder.BUTTON_TEXT_COLOR;
        }
    }

    /**
     * Each opening of the File menu tracks the click with the active module's name and then
     * refreshes the integration item.
     */
    private class FileMenuListener implements MenuListener {

        @Override
        public void menuSelected(MenuEvent e) {
            // activeModule must be non-null when the File menu opens, or this throws
            // NullPointerException.
            Analytics.getAnalyticsManager().trackEvent(new ClickFileEvent(activeModule.getName()));
            updateIntegrationMenuComponent();
        }

        /**
         * Removes every item titled "Create Project via Integration", then inserts one after New
         * Empty Project if any integration exists. The index comes from the snapshot taken before
         * removal. Example: New Empty Project at 4 and the old item at 5; the old one is removed
         * and the new one goes in at 5.
         */
        private void updateIntegrationMenuComponent() {
            // Posted synchronously, before the integration count is read below.
            eventBus.post(new IntegrationCallForUpdateMessage());
            Component[] components = fileMenu.getMenuComponents();

            for(Component component : components) {
                if(component instanceof JMenuItem && ((JMenuItem) component).getText()
                        .equals(CREATE_PROJECT_VIA_INTEGRATION_MENU_ITEM_TITLE)) {
                    fileMenu.remove(component);
                }
            }

            // With no integrations the item is only removed, so it disappears from the menu.
            if(IntegrationStateHelper.getInstance().getIntegrationCount() > 0) {

                for(int index = 0; index < components.length; index++) {

                    if(components[index] instanceof JMenuItem && ((JMenuItem) components[index]).getText()
                            .equals(NEW_EMPTY_PROJECT_MENU_ITEM_TITLE)) {
                        // Returns after the first match, so at most one item is inserted.
                        fileMenu.insert(createProjectViaIntegrationComponent(), index + 1);
                        return;
                    }
                }
            }
        }
        @Override
        public void menuDeselected(MenuEvent e) {
        }

        @Override
        public void menuCanceled(MenuEvent e) {
        }

    }

    /**
     * A log message opens the log only when its toolbar is visible and the log is closed; it never
     * closes it or shows a hidden toolbar.
     */
    @Handler
    private void handleShowLogsMessage(LogAreaMessage message) {

        if (logToolbar.isVisible() && !toggleLogAction.getState()) {
            toggleLogAction.actionPerformed(null);
        }
    }

    /**
     * Starts with the "Show Logs" label, the down chevron and the default divider size, and
     * registers itself with the outer logComponent, so logComponent must exist before it is built.
     */
    private class ToggleLogSplitPaneComponentAction extends ToggleSplitPaneComponentAction {
        JComponent component;

        ToggleLogSplitPaneComponentAction(JComponent component, JSplitPane splitPane, float defaultDividerLocation) {
            super(LOGS_EXPAND, component, splitPane, defaultDividerLocation);
            setDividerSize(GlobalStyles.SplitPane.DEFAULT_DIVIDER_SIZE);
            this.component = component;
            putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(themed("/chevron_down_regular.svg")));
            putValue(SHORT_DESCRIPTION, LOGS_EXPAND);
            // Uses the outer logComponent field, which buildToggleLogButton also passes in as the
            // component.
            logComponent.setToggleAction(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The superclass toggles the state first, so the branch below reads the new state:
            // true means the log has just been opened.
            super.actionPerformed(e);
            if (getState()) {
                com.eviware.soapui.analytics.Analytics.trackAction(ReadyApiActions.SHOW_LOGS);
                putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(themed("/chevron_up_regular.svg")));
                putValue(NAME, LOGS_COLLAPSE);
                // The divider label becomes focusable only while the log is open, so Tab can reach
                // the divider; each TabbedLog4JMonitor child then gets a focus request.
                splitDividerLabel.setFocusable(true);
                for (Component comp : component.getComponents()) {
                    if (comp != component && comp instanceof TabbedLog4JMonitor) {
                        TabbedLog4JMonitor tabbedLog = (TabbedLog4JMonitor) comp;
                        tabbedLog.requestFocus();
                    }
                }
            } else {
                com.eviware.soapui.analytics.Analytics.trackAction(ReadyApiActions.HIDE_LOGS);
                // Closing restores the down chevron and "Show Logs" and takes the divider label
                // out of keyboard focus.
                putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(themed("/chevron_down_regular.svg")));
                putValue(NAME, LOGS_EXPAND);
                splitDividerLabel.setFocusable(false);

            }

        }


    }
}
