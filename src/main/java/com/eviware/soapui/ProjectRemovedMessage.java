package com.eviware.soapui;

/**
 * Posted on the event bus after a project was removed from the workspace.
 */
public class ProjectRemovedMessage {
}
