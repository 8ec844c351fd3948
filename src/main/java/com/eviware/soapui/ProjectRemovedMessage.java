package com.eviware.soapui;

import com.eviware.soapui.model.project.Project;

/**
 * Posted on the event bus after a project was removed from the workspace.
 */
public class ProjectRemovedMessage {
    private final Project project;

    public ProjectRemovedMessage(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
