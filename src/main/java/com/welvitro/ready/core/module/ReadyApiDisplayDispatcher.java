package com.welvitro.ready.core.module;

import com.eviware.soapui.model.ModelItem;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the active module of the main window, activates modules and displays model items in
 * them; tells its listeners of each activation.
 */
@Singleton
public class ReadyApiDisplayDispatcher {
    private final Set<ReadyApiModule> modules;
    /**
     * Copy-on-write: a listener added during a notification does not break the loop, because each
     * loop walks a snapshot.
     */
    private final List<ModuleActivationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ReadyApiModule activeModule;

    @Inject
    public ReadyApiDisplayDispatcher(Set<ReadyApiModule> modules) {
        this.modules = modules;
    }

    public void addModuleActivationListener(ModuleActivationListener listener) {
        listeners.add(listener);
    }

    public ReadyApiModule getActiveModule() {
        return activeModule;
    }

    public void setActiveModule(ReadyApiModule module) {
        // Set before notifying, so listeners that call getActiveModule see the new module.
        // Listeners are told even when the module was already active.
        activeModule = module;
        for (ModuleActivationListener listener : listeners) {
            listener.moduleActivated(module);
        }
    }

    /**
     * @return the module with the given id, or null when there is none
     */
    public ReadyApiModule getModule(String moduleId) {
        // A null or unknown id matches no module and yields null.
        for (ReadyApiModule module : modules) {
            if (module.getId().equals(moduleId)) {
                return module;
            }
        }
        return null;
    }

    /**
     * Shows the item in the default module, activating that module first if needed.
     */
    public void display(ModelItem modelItem) {
        ReadyApiModule module = getModule(ApplicationEnvironment.getDefaultModuleId());
        if (module == null) {
            return;
        }
        // Listeners hear of an activation here only when the default module actually changes.
        if (module != activeModule) {
            setActiveModule(module);
        }
        module.getGui().display(modelItem);
    }
}
