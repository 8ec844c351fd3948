package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ScannableReadyApiModule;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * A module whose GUI is a {@link ClassicModulePanel}: the navigator of the workspace beside the
 * desktop. Panels come from the module's panel builders, else from the global ones, else a
 * {@link ModelItemDesktopPanel} describes the item.
 */
public abstract class ClassicGuiReadyApiModule implements ReadyApiModule, ScannableReadyApiModule, ModuleGui {
    private static final String NAVIGATOR = "Navigator";

    private final ReadyApiPanelBuilderRegistry panelBuilderRegistry = new ReadyApiPanelBuilderRegistry();
    /**
     * Written by initialize and read by getComponent, which may run on different threads.
     */
    private volatile Workspace workspace;
    private ClassicModulePanel modulePanel;

    public ReadyApiPanelBuilderRegistry getPanelBuilderRegistry() {
        return panelBuilderRegistry;
    }

    /**
     * Loads the workspace that the module shows; touches no Swing component.
     */
    @Override
    public void initialize() {
        workspace = ApplicationEnvironment.getWorkspace();
    }

    @Override
    public ModuleGui getGui() {
        return this;
    }

    /**
     * Builds the panel on first call (on the event thread), once the module is initialized;
     * null before.
     */
    @Override
    public synchronized JComponent getComponent() {
        // Built only once; stays null until initialize has set the workspace, so callers must
        // handle null.
        if (modulePanel == null && workspace != null) {
            // Passed as a method reference so overrides of buildDesktopPanel in subclasses apply.
            modulePanel = new ClassicModulePanel(getId(), workspace, this::buildDesktopPanel);
        }
        return modulePanel;
    }

    protected DesktopPanel buildDesktopPanel(ModelItem modelItem) {
        DesktopPanel panel = panelBuilderRegistry.buildDesktopPanel(modelItem);
        // Never null: an item with no panel builder gets a generic panel describing it.
        return panel != null ? panel : new ModelItemDesktopPanel(modelItem);
    }

    @Override
    public boolean hasComponent(String name) {
        return NAVIGATOR.equals(name);
    }

    @Override
    public boolean isComponentVisible(String name) {
        // False until the panel has been built.
        return hasComponent(name) && modulePanel != null && modulePanel.isNavigatorVisible();
    }

    @Override
    public boolean isMainToolbarNeeded() {
        return true;
    }

    @Override
    public boolean isEditMenuNeeded() {
        return true;
    }

    @Override
    public boolean isViewMenuNeeded() {
        return true;
    }

    /**
     * Classic modules add no menus of their own.
     */
    @Override
    public List<JMenu> getMenus(boolean recreate) {
        return List.of();
    }

    /**
     * Selects the item in the navigator and shows its panel.
     */
    @Override
    public void display(ModelItem modelItem) {
        // Before initialize getComponent returns null, so display must only be called after it.
        ClassicModulePanel panel = (ClassicModulePanel) getComponent();
        panel.getNavigator().selectModelItem(modelItem);
        panel.getDesktop().showDesktopPanel(modelItem);
    }
}
