package com.eviware.soapui.model.mock;

/**
 * Told when mock operations of a virtual service are added or removed, and when mock responses are
 * removed.
 */
public interface MockServiceListener {

    void mockOperationAdded(MockOperation mockOperation);

    void mockOperationRemoved(MockOperation mockOperation);

    /**
     * Mock responses are reported only on removal, not on addition.
     */
    void mockResponseRemoved(MockResponse mockResponse);
}
