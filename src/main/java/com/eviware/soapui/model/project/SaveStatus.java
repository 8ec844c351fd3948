package com.eviware.soapui.model.project;

/**
 * Outcome of saving a project or closing the workspace.
 */
public enum SaveStatus {
    SUCCESS, CANCELLED, FAILED
}
