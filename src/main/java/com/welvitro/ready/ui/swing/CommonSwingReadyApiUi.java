/*
 * Runs the Swing main window of the application. The window is built lazily through a builder
 * supplied by a subclass, shown by runReadyApi, and closed only through the exit action after
 * layout state is saved. Event-bus handlers react to license updates: they reselect the default
 * module and may start the first-run tutorial, holding it back in a flag while license dialogs are
 * open. Shutdown disposes the window, destroys registered HasDestroy objects under a time limit,
 * closes the browser engine, optionally relaunches through a platform-specific command, and then
 * exits the process. Subclasses supply the UI builder, the license service lookup, the intro
 * screen and the default module selection.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.listeners.HasDestroy;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.ClassicModulePanel;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ProSwingDialogs;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.IntroScreen;
import com.eviware.soapui.support.onboarding.OnBoarding;
import com.eviware.soapui.support.onboarding.ShowStartupTutorialMessage;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.google.inject.Inject;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.core.utils.TimeLimitedCodeBlock;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.ui.LicenseReminder;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.ReadyApiUi;
import com.welvitro.ready.ui.actions.file.ExitAction;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarBuilder;
import com.welvitro.ready.util.ReadyTools;
import com.welvitro.readyapi.integrations.common.IntegrationStateUpdater;
import com.welvitro.soapui.ui.common.integration.IntegrationStateHelper;
import com.teamdev.jxbrowser.engine.Engine;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base implementation for the Swing UIs
 */
@ReadyApiEventHandler
public abstract class CommonSwingReadyApiUi implements ReadyApiUi {
	private static final Logger logger = LoggerFactory.getLogger(CommonSwingReadyApiUi.class);

	/**
	 * Message bundle keyed by this class; it supplies the text logged when saving state on window
	 * close fails.
	 */
	protected static final MessageSupport messages = MessageSupport.getMessages(CommonSwingReadyApiUi.class);

	/**
	 * Taken from the product info; it forms part of the window title and is logged at shutdown.
	 */
	private String readyApiVersion;
	/**
	 * Read on window close to find the active module and when building the toolbar; it is also
	 * published globally through UISupport.
	 */
	protected ReadyApiDisplayDispatcher displayDispatcher;
	protected Workspace workspace;
	protected ReadyApiToolbarBuilder readyApiToolbarBuilder;
	private ExitAction exitAction;
	protected ModuleLicenseMapper licenseMapper;
	/**
	 * Stays null until getMainWindow is first called.
	 */
	private JFrame mainWindow;
	/**
	 * Injected modules in ascending menu position order; see setModules.
	 */
	protected List<ReadyApiModule> modules;

	/**
	 * Assigned only in buildMainWindow, so every method that uses it, except getMainToolbar,
	 * expects the window to exist already.
	 */
	private CommonUiBuilder uiBuilder;
	/**
	 * Set when a license update arrives while a license dialog is open; delayedShowStartupTutorial
	 * consumes it once.
	 */
	private boolean showTutorialLater;

	/**
	 * Ensures the startup tutorial starts at most once per instance, even when several license
	 * updates arrive.
	 */
	private boolean tutorialWasShown = false;
	/**
	 * Filled through addDestroyableObject; on shutdown, null entries are skipped and the list is
	 * emptied after the destroy calls.
	 */
	private List<HasDestroy> destroyableobjectList;


	/**
	 * The workspace comes from the global environment at construction time; runReadyApi tolerates
	 * it being null.
	 */
	public CommonSwingReadyApiUi(ProductInfo productInfo, ReadyApiDisplayDispatcher displayDispatcher, ReadyApiToolbarBuilder readyApiToolbarBuilder,
			ExitAction exitAction, ModuleLicenseMapper licenseMapper) {
		this.readyApiVersion = productInfo.getVersion();
		this.displayDispatcher = displayDispatcher;
		this.workspace = ApplicationEnvironment.getWorkspace();
		this.readyApiToolbarBuilder = readyApiToolbarBuilder;
		this.exitAction = exitAction;
		this.licenseMapper = licenseMapper;
		// objects implementing HasDestroy whose destroy method is called on shutdown
		this.destroyableobjectList = new ArrayList<>();
	}

	/**
	 * On the event dispatch thread with no context class loader, the system class loader is
	 * installed before any UI is built. After that the window is shown, project compatibility is
	 * checked in the workspace and the license reminder starts.
	 */
	@SwingInvoke
	public void runReadyApi() {
		if (SwingUtilities.isEventDispatchThread() && Thread.currentThread().getContextClassLoader() == null) {
			logger.warn("The context classloader of the thread has been missing - setting it");
			Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
		}
		// The first call builds the window, which also schedules default module selection.
		getMainWindow().setVisible(true);
		if (workspace != null) {
			workspace.ensureProjectsCompatibilityOnStart();
		}
		new LicenseReminder().start();
	}

	/**
	 * Creates main window on first access, subsequent calls return the created instance
	 *
	 * @return created window
	 */
	public JFrame getMainWindow() {
		// The window is built only once; later calls reuse the same frame.
		if (mainWindow == null) {
			buildMainWindow();
		}

		addStandardPreferencesShortcutOnMac();

		return mainWindow;
	}

	/**
	 * Builds main window and initializes UI
	 */
	private void buildMainWindow() {
		// The concrete builder is chosen by the subclass and kept for later toolbar, view-menu and
		// visibility queries.
		uiBuilder = createUiBuilder();
		// The title is the product name, a single space, then the version string.
		mainWindow = uiBuilder.buildMainWindow(ReadyApiCoreModule.READY_API_NAME + " " + readyApiVersion);
		// The frame never closes itself; closing goes through the listener below and then the exit
		// action.
		mainWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		mainWindow.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					// Layout state is saved first. Any exception here, including one caused by
					// having no active module, is only logged, so the exit action still runs.
					JComponent ui = displayDispatcher.getActiveModule().getGui().getComponent();
					if (ui instanceof ClassicModulePanel) {
						((ClassicModulePanel) ui).saveNavigatorPosition();
					}
					uiBuilder.saveViewMenuItemsSelection();
				} catch (Exception ex) {
					logger.error(messages.get("CommonSwingReadyApiUi.MainWindow.ClosingError"), ex);
				}
				// The exit action is invoked with a null event.
				exitAction.actionPerformed(null);
			}
		});

		mainWindow.setIconImages(UISupport.getFrameIcons());
		mainWindow.setBackground(UIManager.getColor("JFrame.background"));
		// Publishes the frame, a dialog provider built on it and the dispatcher as global UI state
		// for other code.
		UISupport.setMainFrame(mainWindow);
		UISupport.setDialogs(new ProSwingDialogs(mainWindow));
		UISupport.setDisplayDispatcher(displayDispatcher);

		// Deferred to a later event-queue turn so that the builder and the global state above are
		// in place before the subclass selects a module.
		SwingUtilities.invokeLater(this::selectDefaultModule);
	}

	/**
	 * Subclasses may override this to choose a different default module id.
	 */
	protected String getDefaultModuleId() {
		return ApplicationEnvironment.getDefaultModuleId();
	}

	/**
	 * Creates builder of UI for current CommonSwingReadyApiUi implementation
	 *
	 * @return  UI builder
	 */
	protected abstract CommonUiBuilder createUiBuilder();

	/**
	 * Shows default UI for modules without license
	 */
	protected abstract void showNonLicensedModule();

	/**
	 * Selects default module in UI
	 */
	protected abstract void selectDefaultModule();

	/**
	 * Reselects the default module at once. Then, on the JavaFX thread, the tutorial is considered
	 * only when the updated license matches the module that showStartupTutorial checks. If the
	 * license manager or installation dialog is open, the tutorial waits for a
	 * ShowStartupTutorialMessage.
	 */
	@Handler
	public void licenseUpdated(LicenseUpdatedMessage licensedModulesChangedMessage) {
		selectDefaultModule();
		Platform.runLater(() -> {
			if (LicenseUtil.nameMatchesModule(licensedModulesChangedMessage.getLicensedModuleName(), LicensedModule.SoapUIPro)) {
				if (!LicenseManagerAction.isLicenseManagerOpened() && !LicenseManagerAction.isInstallationDialogOpened()) {
					showStartupTutorial();
				} else {
					showTutorialLater = true;
				}

			}
		});
	}

	/**
	 * Clears the flag before showing the tutorial. A message with nothing pending therefore does
	 * nothing, and a second message does not replay the tutorial.
	 */
	@Handler
	public void delayedShowStartupTutorial(ShowStartupTutorialMessage showStartupTutorialMessage) {
		if (showTutorialLater) {
			showTutorialLater = false;
			showStartupTutorial();
		}
	}

	/**
	 * Runs only on the first run of the application, only once per instance, and only when that
	 * module's license service exists and is valid. The tutorial starts later on the Swing thread,
	 * but the flag is set immediately.
	 */
	private void showStartupTutorial() {
		UserPreferences userPreferences = new UserPreferences();
		if (userPreferences.isFirstReadyApiRun() && !tutorialWasShown) {
			LicenseManagerService licenseManagerService = licenseMapper.getLicenseService(LicensedModule.SoapUIPro.getModernName());
			if (licenseManagerService != null && licenseManagerService.isLicenseValid()) {
				SwingUtilities.invokeLater(() -> OnBoarding.runTutorial(OnBoarding.STARTUP_TUTORIAL));
				tutorialWasShown = true;
			}
		}
	}

	/**
	 * Creates screen for current CommonSwingReadyApiUi implementation
	 *
	 * @return screen object
	 */
	protected abstract IntroScreen getIntroScreen(ReadyApiModule readyApiModule, boolean shouldDisplayEditingForAgentBasedLoadTestIntroScreen);

	/**
	 * True only when the intro screen setting is on, the license is valid, and either a trial
	 * license exists or this is the first run. A module without a license service never shows it.
	 * For example, setting on, valid license, no trial and not a first run gives false.
	 */
	private boolean shouldShowIntroScreen(Settings settings, boolean isFirstReadyApiRun, ReadyApiModule readyApiModule) {
		LicenseManagerService licenseManagerService = getLicenseManagerService(readyApiModule);
		if (licenseManagerService == null) {
			return false;
		}

		return settings.getBoolean(UISettings.SHOW_INTRO_SCREEN) //
				&& licenseManagerService.isLicenseValid() //
				&& (LicenseUtil.trialLicenseExists(licenseManagerService) || isFirstReadyApiRun);
	}

	/**
	 * Obtains License manager service for module
	 *
	 * @param readyApiModule - module for which obtaining license service
	 *
	 * @return license manager service
	 */
	protected abstract LicenseManagerService getLicenseManagerService(ReadyApiModule readyApiModule);

	/**
	 * On macOS this adds a global key dispatcher that opens preferences on meta plus comma.
	 * Returning false lets the key event continue to its usual target.
	 */
	private void addStandardPreferencesShortcutOnMac() {
		if (UISupport.isMac()) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
				@Override
				public boolean dispatchKeyEvent(KeyEvent e) {
					// The modifiers must equal the meta constant exactly, so any additional
					// modifier makes the comparison fail.
					int modifiers = e.getModifiers();
					if (e.getKeyChar() == ',' && (modifiers == KeyEvent.META_DOWN_MASK ||
							modifiers == KeyEvent.META_MASK)) {
						SoapUIPreferencesAction.getInstance().actionPerformed(new ActionEvent(mainWindow, 1, "ShowPreferences"));
					}
					return false;
				}
			});
		}
	}

	/**
	 * Copies the injected set into a list sorted by menu position; for example, positions 3, 1, 2
	 * become 1, 2, 3. The sort is stable, so equal positions keep the set's iteration order.
	 */
	@Inject
	public void setModules(Set<ReadyApiModule> modules) {
		List<ReadyApiModule> moduleList = new ArrayList<>(modules);
		Collections.sort(moduleList, new ModuleMenuPositionComparator());
		this.modules = moduleList;
	}

	private class ModuleMenuPositionComparator implements Comparator<ReadyApiModule> {
		public int compare(ReadyApiModule o1, ReadyApiModule o2) {
			return o1.getMenuPosition() - o2.getMenuPosition();
		}
	}

	/**
	 * Shuts down the UI and exits
	 */
	public void shutdown(boolean restart) {
		// A null argument string picks the plain launcher command on Windows and other non-macOS
		// systems.
		shutdown(restart, null);
	}

	/**
	 * Shuts down the UI and exits
	 *
	 * @param restart - restart after shutdown
	 * @param additionalArguments - additional arguments passed to launcher script.
	 */
	public void shutdown(boolean restart, String additionalArguments) {
		// Order matters here. The window goes first, then registered objects are destroyed and the
		// browser engine is closed. A relaunch is started if requested, integration helpers are
		// disposed, and finally the process exits with status 0.
		mainWindow.dispose();
		shutdownLifecycleManager();

		Engine jxBrowserEngine = com.welvitro.ready.ui.UIManager.getJxBrowserEngine();
		if (jxBrowserEngine != null) {
			jxBrowserEngine.close();
		}

		if (restart) {
			// A class path containing idea_rt.jar means no launcher is available, so the user is
			// told to restart manually.
			if (launchedFromIntelliJ()) {
				UISupport.showInfoMessage("Launcher not found.\nYou need to restart the application manually.");
			} else {
				relaunchReadyApi(additionalArguments);
			}
		}
		IntegrationStateHelper.getInstance().dispose();
		IntegrationStateUpdater.getInstance().dispose();
		RuntimeEnvironment.exitReadyApi(0);
	}

	private boolean launchedFromIntelliJ() {
		// defaultString turns a missing property into an empty string, so contains never receives
		// null.
		return StringUtils.defaultString(System.getProperty("java.class.path")).contains("idea_rt.jar");
	}

	/**
	 * Builds a platform-specific command from the home directory and starts it without waiting for
	 * it. The command is either a String, which Runtime.exec splits on whitespace, or a String
	 * array, in which each element stays one argument.
	 */
	private void relaunchReadyApi(String additionalArguments) {
		Path readyApiHomeDirectory = ReadyApiPaths.readyApiHomeDir();

		Object command;

		if (ReadyTools.isMac()) {
			String appRootDirectory = null;
			try {
				// The directory four parents up is taken as the app root. A missing parent makes a
				// later call throw, the exception is caught, and appRootDirectory stays null.
				appRootDirectory = readyApiHomeDirectory.getParent().getParent().getParent().getParent().toString();
			} catch (Exception e) {
				logger.trace("Couldn't determine app root directory", e);
			}

			// Inside an .app bundle with no extra arguments, the restart is skipped and the user
			// is told. Otherwise the shell script is used, and additionalArguments are not added
			// to that command.
			if (appRootDirectory != null && appRootDirectory.endsWith(".app") && StringUtils.isBlank(additionalArguments)) {
				String message = "Couldn't restart " + ReadyApiCoreModule.READY_API_NAME + " on exit. You need to restart it manually.";
				UISupport.showInfoMessage(message);
				return;
			}

			command = readyApiHomeDirectory + "/ready-api.sh";
		} else if (ReadyTools.isWindows()) {
			// The versioned executable is used when it exists and the arguments are blank.
			// Otherwise the batch file runs through cmd /c, with non-null arguments appended as
			// one element; blank but non-null arguments such as a single space still become that
			// element when the executable is missing.
			String executable = readyApiHomeDirectory + File.separator + "ReadyApi-" + ReadyApiCoreModule.READY_API_VERSION + ".exe";
			if (new File(executable).exists() && StringUtils.isBlank(additionalArguments)) {
				command = new String[] { executable };
			} else if (additionalArguments == null) {
				command = new String[] { "cmd", "/c", readyApiHomeDirectory + File.separator + "ready-api.bat" };
			} else {
				command = new String[] { "cmd", "/c", readyApiHomeDirectory + File.separator + "ready-api.bat", additionalArguments };
			}
		} else {
			// Same choice as on Windows, but the result is one string, so the arguments follow a
			// space and exec splits them again on whitespace.
			String executable = readyApiHomeDirectory + File.separator + "ReadyApi-" + ReadyApiCoreModule.READY_API_VERSION;
			if (new File(executable).exists() && StringUtils.isBlank(additionalArguments)) {
				command = executable;
			} else if (additionalArguments == null) {
				command = readyApiHomeDirectory + File.separator + "ready-api.sh";
			} else {
				command = readyApiHomeDirectory + File.separator + "ready-api.sh " + additionalArguments;
			}
		}

		try {
			if (command instanceof String) {
				System.out.println("Restart command: " + command);
				Runtime.getRuntime().exec((String) command);
			} else {
				System.out.println("Restart command: " + Arrays.toString((String[]) command));
				Runtime.getRuntime().exec((String[]) command);
			}
		} catch (Throwable throwable) {
			// Catching Throwable means even an Error during relaunch is only logged, and shutdown
			// still reaches the exit call.
			logger.error("Couldn't relaunch " + ReadyApiCoreModule.READY_API_NAME + " before exiting due to error", throwable);
		}
	}

	/**
	 * @param name - name of the component to check visibility
	 *
	 * @return true if component was visible - false otherwise
	 */
	public boolean isViewComponentVisible(String name) {
		// Relies on uiBuilder, which exists only after the window has been built.
		return uiBuilder.isViewComponentVisible(name);
	}

	/**
	 * Destroys registered objects in registration order and releases the toolbar builder. This
	 * runs through TimeLimitedCodeBlock with a three-second limit, and anything thrown is only
	 * logged.
	 */
	private void shutdownLifecycleManager() {
		logger.info("Closing down " + readyApiVersion);
		try {
			TimeLimitedCodeBlock.runWithTimeout(new Runnable() {
				@Override
				public void run() {
					for (HasDestroy destroyableObject : destroyableobjectList) {
						if (destroyableObject == null) {
							continue;
						}
						destroyableObject.destroy();
					}
					// Cleared so the same objects are not destroyed again if this runs a second
					// time.
					destroyableobjectList.clear();
					if (readyApiToolbarBuilder != null) {
						readyApiToolbarBuilder.release();
						// Nulled so a repeated shutdown skips a second release.
						readyApiToolbarBuilder = null;
					}
				}
			}, 3, TimeUnit.SECONDS);
		} catch (Throwable t) {
			logger.error("Shutdown error...", t);
		}
	}

	/**
	 * Retrieves main menu toolbar
	 *
	 * @return main menu toolbar or null if UI is not yet built
	 */
	@Nullable
	public JToolBar getMainToolbar() {
		// Before the window is built there is no builder and therefore no toolbar.
		if (uiBuilder == null) {
			return null;
		}

		// The builder is asked for a toolbar for the currently active module on every call.
		return uiBuilder.buildToolbar(displayDispatcher.getActiveModule());
	}

	public boolean shouldShowLabelsForModule() {
		return uiBuilder.shouldShowLabelsForModule();
	}

	/**
	 * Entries are kept until shutdown; null entries are accepted here and skipped at that point.
	 */
	public void addDestroyableObject(HasDestroy object) {
		destroyableobjectList.add(object);
	}
}
