package com.eviware.soapui.model.project;

import com.eviware.soapui.model.mock.GenericMockService;

/**
 * Told when virtual services of a project are added or removed.
 */
public interface MockServiceLifecycleListener {

    void mockServiceAdded(GenericMockService mockService);

    void mockServiceRemoved(GenericMockService mockService);
}
