package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Builds the Add Assertion dialogs: one for assertable items and one for entries of an assertion
 * test step.
 */
public interface AddAssertionDialogsProvider {

    /**
     * A dialog adding assertions to a request, test step or virtual service; addAction is tracked
     * for each assertion added (may be null).
     */
    BaseAddAssertionDialog createRequestDialog(Assertable assertable, ReadyApiActions addAction);

    /**
     * A dialog adding an entry to an assertion test step; assertionEntryMarker is the parent (the
     * step itself or a group entry).
     */
    BaseAddAssertionDialog createTestStepDialog(Assertable assertable, Object assertionEntryMarker);
}
