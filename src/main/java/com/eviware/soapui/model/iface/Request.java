package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

/**
 * A saved request of an operation.
 */
public interface Request extends ModelItem {
}
