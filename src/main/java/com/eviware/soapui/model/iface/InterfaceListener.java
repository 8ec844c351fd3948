package com.eviware.soapui.model.iface;

/**
 * Told when operations and requests of an interface are added or removed.
 */
public interface InterfaceListener {

    void operationAdded(Operation operation);

    void operationRemoved(Operation operation);

    void requestAdded(Request request);

    void requestRemoved(Request request);
}
