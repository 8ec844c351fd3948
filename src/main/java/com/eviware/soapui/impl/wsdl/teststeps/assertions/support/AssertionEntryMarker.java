package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

/**
 * What can hold assertion entries: an assertion test step or a group entry.
 */
public interface AssertionEntryMarker {
}
