package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

/**
 * A load test of a test case.
 */
public interface LoadTest extends ModelItem {
}
