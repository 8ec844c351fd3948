package com.eviware.soapui.model.iface;

/**
 * Marks the listener classes that modules register by scanning.
 */
public interface ReadyApiListener {
}
