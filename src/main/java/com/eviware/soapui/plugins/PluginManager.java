/*
 * Keeps plugins and listeners in copy-on-write lists, so other threads can iterate them while
 * plugins are loaded or unloaded. Loading adds the plugin, registers its factories under the types
 * they report, then notifies listeners; unloading undoes this.
 */
package com.eviware.soapui.plugins;

import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the installed plugins, registers their factories while they are loaded and tells its
 * listeners when one is loaded or unloaded.
 */
public class PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<PluginListener> listeners = new CopyOnWriteArrayList<>();
    private final SoapUIFactoryRegistry factoryRegistry;

    public PluginManager(SoapUIFactoryRegistry factoryRegistry) {
        this.factoryRegistry = factoryRegistry;
    }

    public void addPluginListener(PluginListener listener) {
        listeners.add(listener);
    }

    public Collection<Plugin> getInstalledPlugins() {
        // Returns a read-only view of the live list rather than a snapshot, so later loads and
        // unloads show through it.
        return Collections.unmodifiableList(plugins);
    }

    public void loadPlugin(Plugin plugin) {
        plugins.add(plugin);
        plugin.getFactories().forEach(factory -> factoryRegistry.addFactory(factory.getFactoryType(), factory));
        listeners.forEach(listener -> listener.pluginLoaded(plugin));
    }

    public void unloadPlugin(Plugin plugin) {
        // If the plugin is not in the list, remove returns false, so no factory is unregistered
        // and no listener is told.
        if (plugins.remove(plugin)) {
            plugin.getFactories().forEach(factory -> factoryRegistry.removeFactory(factory.getFactoryType(), factory));
            listeners.forEach(listener -> listener.pluginUnloaded(plugin));
        }
    }
}
