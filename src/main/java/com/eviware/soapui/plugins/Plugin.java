package com.eviware.soapui.plugins;

import java.util.Collection;

/**
 * An installed plugin: its description and the factories it contributes.
 */
public interface Plugin {
    PluginInfo getInfo();

    Collection<? extends SoapUIFactory> getFactories();
}
