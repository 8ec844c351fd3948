package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.ModuleDisplayedMessage;
import com.welvitro.ready.core.event.ToolbarVisibilityChangeMessage;
import com.welvitro.ready.ui.ReadyApiUi;
import com.welvitro.ready.ui.swing.CommonSwingReadyApiUi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * The main component of a classic module: the {@link Navigator} of the workspace on the left and
 * the desktop showing the selected item's panel on the right, under the main toolbar while the
 * module is displayed. The navigator's width is kept in the settings, and the View menu's
 * Navigator item shows or hides it.
 */
public class ClassicModulePanel extends JPanel {
    /**
     * Settings key for the navigator width in pixels. The width is stored as a decimal string and
     * read back with Integer.parseInt.
     */
    public static final String NAVIGATOR_POSITION = ClassicModulePanel.class.getSimpleName() + "@navigator_position";
    private static final int DEFAULT_NAVIGATOR_POSITION = 250;

    private final Navigator navigator;
    private final SoapUIDesktop desktop;
    private final JSplitPane splitPane;
    private int navigatorPosition;
    private JToolBar toolbar;
    private boolean toolbarVisible = true;

    /**
     * @param panelBuilder builds the desktop panel of a model item
     */
    public ClassicModulePanel(String moduleId, Workspace workspace, Function<ModelItem, DesktopPanel> panelBuilder) {
        super(new BorderLayout());
        Settings settings = ApplicationEnvironment.getSettings();
        desktop = new SoapUIDesktop(moduleId, panelBuilder);
        navigator = new Navigator(workspace, desktop::showDesktopPanel);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigator, desktop.getComponent());
        // When nothing is stored, the width is 250 pixels. A stored value that is not an integer
        // makes the constructor throw NumberFormatException.
        navigatorPosition = Integer.parseInt(settings.getString(NAVIGATOR_POSITION, String.valueOf(DEFAULT_NAVIGATOR_POSITION)));
        splitPane.setDividerLocation(navigatorPosition);
        // This must come after the stored width is read. Hiding copies the divider location back
        // into navigatorPosition, and showing applies navigatorPosition to the divider.
        setNavigatorVisible(settings.getBoolean(UISettings.NAVIGATOR_VIEW_MENU_ITEM, true));
        add(splitPane, BorderLayout.CENTER);
        // Makes this desktop the application-wide one, so the panel constructed last wins.
        UISupport.setDesktop(desktop);
        // Subscribes the @Handler methods. Each handler defers its Swing work with invokeLater, so
        // it runs on the event dispatch thread whichever thread publishes.
        EventBus.getEventBus().register(this);
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public SoapUIDesktop getDesktop() {
        return desktop;
    }

    public boolean isNavigatorVisible() {
        return navigator.isVisible();
    }

    public void saveNavigatorPosition() {
        // While the navigator is hidden, the divider does not reflect its width, so the width
        // remembered at hiding is saved instead.
        if (navigator.isVisible()) {
            navigatorPosition = splitPane.getDividerLocation();
        }
        ApplicationEnvironment.getSettings().setString(NAVIGATOR_POSITION, String.valueOf(navigatorPosition));
    }

    private void setNavigatorVisible(boolean visible) {
        // Hiding records the current width before the navigator disappears. Showing sets the
        // divider only after the navigator is visible again.
        if (!visible && navigator.isVisible()) {
            navigatorPosition = splitPane.getDividerLocation();
        }
        navigator.setVisible(visible);
        if (visible) {
            splitPane.setDividerLocation(navigatorPosition);
        }
        splitPane.revalidate();
    }

    /**
     * Puts the main toolbar, built anew for the active module, above the panel that is shown.
     */
    @Handler
    public void handleModuleDisplayed(ModuleDisplayedMessage message) {
        SwingUtilities.invokeLater(this::rebuildToolbar);
    }

    /**
     * The toolbar's items are chosen by the selected item when it is built, so it is built anew.
     */
    @Handler
    public void handleModelItemSelection(ModelItemSelectionMessage message) {
        SwingUtilities.invokeLater(this::rebuildToolbar);
    }

    private void rebuildToolbar() {
        ReadyApiUi readyApiUi = ReadyApiServiceLocator.getInstance().getInjector().getInstance(ReadyApiUi.class);
        // A panel that is not showing leaves the toolbar alone; it is rebuilt when its module is
        // displayed. Only CommonSwingReadyApiUi provides a main toolbar.
        if (!isShowing() || !(readyApiUi instanceof CommonSwingReadyApiUi)) {
            return;
        }
        if (toolbar != null) {
            // BorderLayout.NORTH does not drop the old child from the container, so the previous
            // toolbar is removed explicitly.
            remove(toolbar);
        }
        CommonSwingReadyApiUi ui = (CommonSwingReadyApiUi) readyApiUi;
        // May be null, and then the panel has no toolbar.
        toolbar = ui.getMainToolbar();
        if (toolbar != null) {
            for (Component component : toolbar.getComponents()) {
                if (component instanceof AbstractButton) {
                    ((AbstractButton) component).setHideActionText(!ui.shouldShowLabelsForModule());
                }
            }
            // Applies the last visibility received, so a rebuilt toolbar keeps it.
            toolbar.setVisible(toolbarVisible);
            add(toolbar, BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    @Handler
    public void handleToolbarVisibilityChange(ToolbarVisibilityChangeMessage message) {
        SwingUtilities.invokeLater(() -> {
            // Stored even while no toolbar exists, so the next rebuild honours it.
            toolbarVisible = message.isVisible();
            if (toolbar != null) {
                toolbar.setVisible(toolbarVisible);
            }
        });
    }

    @Handler
    public void handleToggleViewItem(ToggleViewItemMessage message) {
        // Only the View menu item named "Navigator" concerns this panel.
        if ("Navigator".equals(message.getName())) {
            SwingUtilities.invokeLater(() -> setNavigatorVisible(message.isSelected()));
        }
    }

    /**
     * Closes the panel of a removed item, and the panel shown when it belongs to an item inside the
     * removed one.
     */
    @Handler
    public void handleModelItemDeletion(ModelItemDeletionMessage message) {
        SwingUtilities.invokeLater(() -> {
            desktop.closeDesktopPanel(message.getModelItem());
            DesktopPanel current = desktop.getCurrentPanel();
            // Walks from the current panel's item up through its parents. The current panel is
            // closed if its item is the removed item or lies anywhere below it.
            for (ModelItem item = current == null ? null : current.getModelItem(); item != null; item = item.getParent()) {
                if (item == message.getModelItem()) {
                    desktop.closeDesktopPanel(current.getModelItem());
                    break;
                }
            }
        });
    }
}
