/*
 * Gives empty bodies for all three MockServiceListener callbacks, so a subclass overrides only the
 * operation or response events it cares about.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockServiceListener;

public class MockServiceListenerAdapter implements MockServiceListener {

    public void mockOperationAdded(MockOperation mockOperation) {
    }

    public void mockOperationRemoved(MockOperation mockOperation) {
    }

    public void mockResponseRemoved(MockResponse mockResponse) {
    }
}
