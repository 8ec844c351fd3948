package com.eviware.soapui.model.mock;

import java.util.List;

/**
 * A virtual service with mock operations, each holding mock responses.
 */
public interface MockService extends GenericMockService {

    List<MockOperation> getMockOperationList();

    int getPort();

    String getPath();
}
