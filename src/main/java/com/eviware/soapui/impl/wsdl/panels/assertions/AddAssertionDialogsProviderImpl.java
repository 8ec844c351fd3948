/*
 * Lazily created singleton that turns requests for an add-assertion dialog into concrete dialogs:
 * request targets get AddAssertionDialog, and test steps get AssertionTestStepAddDialog with its
 * entry marker.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.testsuite.Assertable;

public class AddAssertionDialogsProviderImpl implements AddAssertionDialogsProvider {

    private static AddAssertionDialogsProviderImpl instance;

    private AddAssertionDialogsProviderImpl() {

    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static AddAssertionDialogsProviderImpl getInstance() {
        if (instance == null) {
            instance = new AddAssertionDialogsProviderImpl();
        }

        return instance;
    }

    @Override
    public BaseAddAssertionDialog createRequestDialog(Assertable assertable, final ReadyApiActions addAction) {
        return new AddAssertionDialog(assertable, addAction);
    }

    @Override
    public BaseAddAssertionDialog createTestStepDialog(Assertable assertable, Object assertionEntryMarker) {
        // The marker is passed as Object and cast here, so anything other than an
        // AssertionEntryMarker (or null) throws ClassCastException.
        return new AssertionTestStepAddDialog(assertable, (AssertionEntryMarker)assertionEntryMarker);
    }

}
