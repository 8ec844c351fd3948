package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.welvitro.analytics.AnalyticsEvent;

/**
 * An assertion that reports its own analytics event when it is added.
 */
public interface DataAndMetadataAssertion {

    /**
     * Builds the event that stands for adding this particular assertion.
     */
    AnalyticsEvent buildSpecificAddAssertionEvent();
}
