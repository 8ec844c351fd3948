package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.support.SoapUIException;

/**
 * A definition document could not be read as the XML it should be.
 */
public class ReadyApiXmlException extends SoapUIException {

    /**
     * The cause may be null, as when the document parses but is not a WADL.
     */
    public ReadyApiXmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
