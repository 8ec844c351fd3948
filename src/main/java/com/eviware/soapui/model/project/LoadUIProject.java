package com.eviware.soapui.model.project;

/**
 * A project that holds performance (load) tests.
 */
public interface LoadUIProject {

    int getLoadUITestCount();
}
