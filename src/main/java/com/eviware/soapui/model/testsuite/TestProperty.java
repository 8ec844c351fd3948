package com.eviware.soapui.model.testsuite;

/**
 * A named property of a project, suite, case or step.
 */
public interface TestProperty {

    /**
     * Name under which the owning item holds this property.
     */
    String getName();

    String getValue();
}
