package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

/**
 * A virtual service that can be started to answer HTTP requests.
 */
public interface GenericMockService extends ModelItem {

    /**
     * Can fail with any exception; use isRunning to see whether the service is serving.
     */
    void start() throws Exception;

    void stop();

    boolean isRunning();

    void addMockServiceListener(MockServiceListener listener);

    void removeMockServiceListener(MockServiceListener listener);
}
