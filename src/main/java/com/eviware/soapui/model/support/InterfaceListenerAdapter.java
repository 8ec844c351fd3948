/*
 * Implements every InterfaceListener method as a no-op, so a listener can extend it and override
 * only the events it needs.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

public class InterfaceListenerAdapter implements InterfaceListener {

    public void operationAdded(Operation operation) {
    }

    public void operationRemoved(Operation operation) {
    }

    public void requestRemoved(Request request) {
    }
}
