package com.eviware.soapui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ready.ClassicModulePanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.x.dialogs.SwingFileDialogs;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static UI helpers: the main frame, the dialogs (replaceable by tests), icons, key strokes, and showing model
 * items and modules through the display dispatcher.
 */
public class UISupport {
    private static final Logger logger = LoggerFactory.getLogger(UISupport.class);
    private static final String ESCAPE_ACTION = "escapeAction";

    /**
     * Static, application-wide state shared by every caller.
     */
    private static JFrame mainFrame;
    /**
     * Stays parentless. setMainFrame replaces only the file dialogs.
     */
    private static XDialogs dialogs = new ProSwingDialogs(null);
    private static XFileDialogs fileDialogs = new SwingFileDialogs(null);
    private static ReadyApiDisplayDispatcher displayDispatcher;
    /**
     * The IOException is wrapped unchecked, so it reaches openURL's catch. Desktop.getDesktop
     * throws UnsupportedOperationException where browsing is unsupported, and that is caught there
     * too.
     */
    private static Consumer<URI> browser = uri -> {
        try {
            Desktop.getDesktop().browse(uri);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    };

    public static Frame getMainFrame() {
        return mainFrame;
    }

    /**
     * Sets the main frame; the file dialogs are shown over it from now on.
     */
    public static void setMainFrame(JFrame frame) {
        mainFrame = frame;
        fileDialogs = new SwingFileDialogs(frame);
    }

    public static XDialogs getDialogs() {
        return dialogs;
    }

    public static void setDialogs(XDialogs xDialogs) {
        dialogs = xDialogs;
    }

    public static XFileDialogs getFileDialogs() {
        return fileDialogs;
    }

    public static void setFileDialogs(XFileDialogs xFileDialogs) {
        fileDialogs = xFileDialogs;
    }

    public static void setDisplayDispatcher(ReadyApiDisplayDispatcher dispatcher) {
        displayDispatcher = dispatcher;
    }

    public static SoapUIDesktop getDesktop() {
        return ApplicationEnvironment.getDesktop();
    }

    public static void setDesktop(SoapUIDesktop desktop) {
        ApplicationEnvironment.setDesktop(desktop);
    }

    /**
     * Replaces what opens addresses in the system browser (tests put one here that opens nothing).
     */
    public static void setBrowser(Consumer<URI> opener) {
        browser = opener;
    }

    /**
     * Opens the URL in the system browser; where that is not possible, tells the user the URL.
     */
    public static void openURL(String url) {
        try {
            // A malformed URL fails here with URISyntaxException and also ends in the info
            // message.
            browser.accept(new URI(url));
        } catch (Exception e) {
            logger.warn("Cannot open " + url + " in a browser", e);
            showInfoMessage("Cannot open a browser. Please open this address yourself:\n" + url);
        }
    }

    public static boolean confirm(String question, String title) {
        return dialogs.confirm(question, title);
    }

    /**
     * @return the entered text, or null when cancelled
     */
    public static String prompt(String question, String title, String value) {
        return dialogs.prompt(question, title, value);
    }

    public static void showInfoMessage(String message) {
        dialogs.showInfoMessage(message, "Information");
    }

    public static void showErrorMessage(String message) {
        dialogs.showErrorMessage(message);
    }

    public static void showErrorMessage(Throwable error) {
        logger.error(error.toString(), error);
        // A null message falls back to toString, which at least names the exception class.
        dialogs.showErrorMessage(error.getMessage() == null ? error.toString() : error.getMessage());
    }

    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }

    /**
     * Parses a key stroke as KeyStroke.getKeyStroke does, where "menu" stands for the platform's menu key
     * (meta on macOS, ctrl elsewhere), e.g. "menu Q".
     */
    public static KeyStroke getKeyStroke(String keyStroke) {
        // Example: "menu Q" becomes "meta Q" on macOS and "ctrl Q" elsewhere.
        return KeyStroke.getKeyStroke(keyStroke.replace("menu", isMac() ? "meta" : "ctrl"));
    }

    public static ImageIcon createImageIcon(String path) {
        return ImageLoaderSingleton.INSTANCE.load(path);
    }

    public static List<Image> getFrameIcons() {
        // The 16 and 32 pixel icons, so the platform can pick a size.
        return List.of(createImageIcon("/ready-api-icon-16.png").getImage(), createImageIcon("/ready-api-icon-32.png").getImage());
    }

    public static Font getEditorFont() {
        return new Font(Font.MONOSPACED, Font.PLAIN, 12);
    }

    public static JSplitPane createVerticalSplit(Component top, Component bottom) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
        splitPane.setContinuousLayout(true);
        // A resize weight of 1 gives all extra space to the top component.
        splitPane.setResizeWeight(1);
        return splitPane;
    }

    public static void setFixedSize(JComponent component, int width, int height) {
        Dimension size = new Dimension(width, height);
        // Equal preferred, minimum and maximum sizes keep layouts from growing or shrinking the
        // component.
        component.setPreferredSize(size);
        component.setMinimumSize(size);
        component.setMaximumSize(size);
    }

    /**
     * Runs the action when Escape is pressed anywhere in the component's window.
     */
    public static void addOnEscapeAction(JComponent component, Action action) {
        // Works whenever the window has focus, not only the component. The action key is fixed, so
        // a second call replaces the first action.
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), ESCAPE_ACTION);
        component.getActionMap().put(ESCAPE_ACTION, action);
    }

    public static void centerDialog(Window dialog) {
        centerDialog(dialog, mainFrame);
    }

    /**
     * Centres the window over the owner, or on the screen when the owner is null.
     */
    public static void centerDialog(Window dialog, Window owner) {
        dialog.setLocationRelativeTo(owner);
    }

    public static void showDialog(JDialog dialog) {
        centerDialog(dialog, dialog.getOwner());
        dialog.setVisible(true);
    }

    public static void invokeAndWaitIfNotInEDT(Runnable runnable) {
        // On the event dispatch thread the runnable runs directly, because invokeAndWait throws an
        // Error when called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The runnable may not have run.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // Rethrows the runnable's own exception as unchecked.
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Stores the main frame's state and, when it is neither maximized nor iconified, its bounds.
     */
    public static void saveWindowBoundsAndState() {
        if (mainFrame == null) {
            return;
        }
        UserPreferences preferences = new UserPreferences();
        preferences.setSoapUIExtendedState(mainFrame.getExtendedState());
        // Maximized or iconified bounds are not stored, so the last normal bounds survive for
        // restoring.
        if (mainFrame.getExtendedState() == Frame.NORMAL) {
            preferences.setWindowBounds(SizeSupport.MAIN_FRAME, mainFrame.getBounds());
        }
        try {
            preferences.save();
        } catch (IOException e) {
            logger.error("Cannot save the window bounds", e);
        }
    }

    public static ModuleType getLegacyActiveModuleType() {
        // Null when no dispatcher is set or no module is active.
        ReadyApiModule module = displayDispatcher == null ? null : displayDispatcher.getActiveModule();
        return module == null ? null : module.getModuleType();
    }

    public static void displayModule(String moduleId) {
        // Requires a display dispatcher to have been set. An unknown id is ignored.
        ReadyApiModule module = displayDispatcher.getModule(moduleId);
        if (module != null) {
            displayDispatcher.setActiveModule(module);
        }
    }

    /**
     * Shows the item, in the module with the given id when it is not null.
     */
    public static void displayItem(ModelItem modelItem, String moduleId) {
        if (moduleId != null) {
            displayModule(moduleId);
        }
        selectAndShow(modelItem);
    }

    /**
     * Runs on the EDT, also when called from another thread (e.g. the GUI driver over JMX).
     */
    public static void selectAndShow(ModelItem modelItem) {
        // Blocks the calling thread until the dispatcher has displayed the item.
        invokeAndWaitIfNotInEDT(() -> displayDispatcher.display(modelItem));
    }

    public static void selectAndShow(ModelItem modelItem, String moduleId) {
        displayItem(modelItem, moduleId);
    }

    /**
     * Selects the item in the navigator of the active module.
     */
    public static void select(ModelItem modelItem) {
        invokeAndWaitIfNotInEDT(() -> {
            // Only modules built on ClassicModulePanel have a navigator. Others ignore the call.
            Component component = displayDispatcher.getActiveModule().getGui().getComponent();
            if (component instanceof ClassicModulePanel) {
                ((ClassicModulePanel) component).getNavigator().selectModelItem(modelItem);
            }
        });
    }

    public static void showDesktopPanel(String moduleId) {
        // Switches to the module only; no panel is shown.
        displayModule(moduleId);
    }

    /**
     * Shows the panel, with its item selected in the navigator.
     */
    public static void showDesktopPanel(DesktopPanel desktopPanel, String moduleId) {
        // Order matters: switch the module, select the item, then show the panel on the
        // application-wide desktop.
        displayModule(moduleId);
        select(desktopPanel.getModelItem());
        ApplicationEnvironment.getDesktop().showDesktopPanel(desktopPanel);
    }
}
