/*
 * Holds only the plugin id, fixed when the object is created.
 */
package com.eviware.soapui.plugins;

/**
 * Description of a plugin.
 */
public class PluginInfo {
    private final String id;

    public PluginInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
