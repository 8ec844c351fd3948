package com.eviware.soapui.plugins;

/**
 * Told when the plugin manager loads or unloads a plugin.
 */
public interface PluginListener {
    void pluginLoaded(Plugin plugin);

    void pluginUnloaded(Plugin plugin);
}
