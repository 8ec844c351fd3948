package com.eviware.soapui.model.mock;

/**
 * Told when mock operations and responses of a virtual service are added or removed.
 */
public interface MockServiceListener {

    void mockOperationAdded(MockOperation mockOperation);

    void mockOperationRemoved(MockOperation mockOperation);

    void mockResponseAdded(MockResponse mockResponse);

    void mockResponseRemoved(MockResponse mockResponse);
}
