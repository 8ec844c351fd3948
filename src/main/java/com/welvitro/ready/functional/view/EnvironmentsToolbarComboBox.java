/*
 * Lets the user pick the active environment of the project that owns the current selection. The
 * combo is filled once from the provider's current item and again on each selection message,
 * always on the event thread. Picks made by the user write back to the project, and picks made
 * while the list is refilled are ignored.
 */
package com.welvitro.ready.functional.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * Toolbar selector of the active environment of the selected item's project; disabled while no
 * project is selected.
 */
public class EnvironmentsToolbarComboBox extends JComboBox<String> implements ToolbarItem {
    private WsdlProjectPro project;
    /**
     * True only while update refills the list. Adding the first item or calling setSelectedItem
     * fires an action event, and without this flag the first environment name would be written to
     * the project as active.
     */
    private boolean updating;

    public EnvironmentsToolbarComboBox() {
        setToolTipText("Active environment of the selected project");
        // The toolbar fixes the width it finds at the first build, when the list may be empty.
        setPrototypeDisplayValue("Environment name");
        addActionListener(e -> {
            // A null selection occurs while the list is empty, for example after removeAllItems.
            if (!updating && project != null && getSelectedItem() != null) {
                project.setActiveEnvironment((String) getSelectedItem());
            }
        });
        // Starts from the current selection so the box is correct before any selection message
        // arrives.
        update(SelectedModelItemProvider.getInstance().getSelectedModelItem());
        EventBus.getEventBus().register(this);
    }

    @Handler
    public void handleModelItemSelection(ModelItemSelectionMessage message) {
        // The bus may call this off the event thread; invokeLater moves the Swing changes onto it.
        SwingUtilities.invokeLater(() -> update(message.getModelItem()));
    }

    private void update(ModelItem selected) {
        project = null;
        // Walks up the parents until it finds a project. Selecting a test step inside a project
        // finds that project, and selecting the workspace finds none.
        for (ModelItem item = selected; item != null; item = item.getParent()) {
            if (item instanceof WsdlProjectPro) {
                project = (WsdlProjectPro) item;
                break;
            }
        }
        updating = true;
        removeAllItems();
        if (project != null) {
            project.getEnvironmentNames().forEach(this::addItem);
            setSelectedItem(project.getActiveEnvironmentName());
        }
        updating = false;
        // Enabled only while a project was found, so an empty box cannot be used.
        setEnabled(project != null);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public int getToolbarIndex() {
        return 4;
    }

    @Override
    public boolean needsMargin() {
        return false;
    }
}
