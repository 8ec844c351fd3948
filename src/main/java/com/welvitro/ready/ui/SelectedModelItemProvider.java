package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;

import net.engio.mbassy.listener.Handler;

/**
 * Tracks the model item last selected, as told by {@link ModelItemSelectionMessage}s.
 */
public class SelectedModelItemProvider {
    private static SelectedModelItemProvider instance;

    /**
     * Volatile: written by the bus handler and read from any thread.
     */
    private volatile ModelItem selectedModelItem;

    private SelectedModelItemProvider() {
        // Registered on the first getInstance; selections posted before that are not seen.
        EventBus.getEventBus().register(this);
    }

    /**
     * Synchronized so that only one instance is made and registered on the bus.
     */
    public static synchronized SelectedModelItemProvider getInstance() {
        if (instance == null) {
            instance = new SelectedModelItemProvider();
        }
        return instance;
    }

    /**
     * Runs before the other selection handlers, so they read the new selection.
     */
    @Handler(priority = 100)
    public void handleModelItemSelection(ModelItemSelectionMessage message) {
        selectedModelItem = message.getModelItem();
    }

    /**
     * The selected item, or the workspace while nothing is selected.
     */
    public ModelItem getSelectedModelItem() {
        ModelItem item = selectedModelItem;
        return item != null ? item : ApplicationEnvironment.getWorkspace();
    }
}
