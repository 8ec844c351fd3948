/*
 * Reads a mock response's status, media type and body from its config element, using defaults when
 * attributes are missing.
 */
package com.eviware.soapui.model.mock;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.model.support.AbstractModelItem;

/**
 * A response that a mock operation sends: status, media type and content.
 */
public class MockResponse extends AbstractModelItem {

    public MockResponse(XmlConfig config, MockOperation mockOperation) {
        super(config, mockOperation);
    }

    public int getStatus() {
        String status = config.get("status");
        // No status means 200; a non-numeric one makes parseInt throw NumberFormatException.
        return status == null ? 200 : Integer.parseInt(status);
    }

    public String getMediaType() {
        String mediaType = config.get("mediaType");
        // Without its own media type it uses the service's default, reached through the parent
        // operation.
        return mediaType == null ? ((MockOperation) getParent()).getMockService().getDefaultMediaType() : mediaType;
    }

    public String getResponseContent() {
        return config.getStringValue();
    }
}
