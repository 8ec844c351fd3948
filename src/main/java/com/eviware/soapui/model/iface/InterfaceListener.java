package com.eviware.soapui.model.iface;

/**
 * Told when operations of an interface are added or removed, and when requests are removed.
 */
public interface InterfaceListener {

    void operationAdded(Operation operation);

    void operationRemoved(Operation operation);

    /**
     * Requests are reported only when removed, not when added.
     */
    void requestRemoved(Request request);
}
