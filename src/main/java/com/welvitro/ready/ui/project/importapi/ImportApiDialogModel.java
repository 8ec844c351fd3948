package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.io.File;

/**
 * Imports an API definition (OpenAPI 3 in JSON or YAML, or Swagger 2) into a project, where it
 * becomes the project's first interface.
 */
public class ImportApiDialogModel {

    private final WsdlProject project;

    public ImportApiDialogModel(WsdlProject project) {
        this.project = project;
    }

    /**
     * @param location a URL ("scheme://...") or a file path
     */
    public void importDefinition(String location) throws Exception {
        // Anything without "://" is taken as a file path and turned into a file: URI, so a
        // relative path resolves against the working directory.
        project.importOpenApiDefinition(location.contains("://") ? location : new File(location).toURI().toString());
    }
}
