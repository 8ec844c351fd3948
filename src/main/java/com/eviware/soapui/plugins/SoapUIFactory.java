package com.eviware.soapui.plugins;

/**
 * A factory found by the module scan; it is registered under the type it reports.
 */
public interface SoapUIFactory {
    /**
     * Key under which the registry files this factory; several factory classes may share it.
     */
    Class<?> getFactoryType();
}
