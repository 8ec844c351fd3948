package com.eviware.soapui.plugins;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the installed plugins and tells its listeners when one is loaded or unloaded.
 */
public class PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<PluginListener> listeners = new CopyOnWriteArrayList<>();

    public void addPluginListener(PluginListener listener) {
        listeners.add(listener);
    }

    public Collection<Plugin> getInstalledPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    public void loadPlugin(Plugin plugin) {
        plugins.add(plugin);
        listeners.forEach(listener -> listener.pluginLoaded(plugin));
    }

    public void unloadPlugin(Plugin plugin) {
        if (plugins.remove(plugin)) {
            listeners.forEach(listener -> listener.pluginUnloaded(plugin));
        }
    }
}
