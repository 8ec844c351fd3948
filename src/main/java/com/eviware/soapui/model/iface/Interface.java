package com.eviware.soapui.model.iface;

import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.model.ModelItem;

import java.util.List;

/**
 * An API of a project (a WSDL binding or a REST service) and its operations.
 */
public interface Interface<T extends Operation> extends ModelItem {

    /**
     * "wsdl" or "rest".
     */
    String getInterfaceType();

    AbstractDefinitionContext getDefinitionContext();

    List<T> getOperationList();

    void addInterfaceListener(InterfaceListener listener);

    void removeInterfaceListener(InterfaceListener listener);
}
