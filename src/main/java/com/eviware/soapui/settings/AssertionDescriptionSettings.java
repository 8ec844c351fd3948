package com.eviware.soapui.settings;

/**
 * Setting ids of the Add Assertion dialog.
 */
public interface AssertionDescriptionSettings {
    /**
     * Despite its name, true hides the assertion descriptions (see AbstractAssertionsFacade.isHideDescription).
     */
    String SHOW_ASSERTION_DESCRIPTION = AssertionDescriptionSettings.class.getSimpleName() + "@show_assertion_description";
}
