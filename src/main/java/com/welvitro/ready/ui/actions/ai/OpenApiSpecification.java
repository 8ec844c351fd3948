/*
 * Lists the two supported OpenAPI generations, each pairing a display name with the top-level JSON
 * field that DefinitionApiFinder reads to detect it.
 */
package com.welvitro.ready.ui.actions.ai;

public enum OpenApiSpecification {
    OPENAPI_2("OpenAPI 2.0", "swagger"),
    OPENAPI_3("OpenAPI 3.0", "openapi");

    private final String name;
    private final String versionField;

    OpenApiSpecification(String name, String versionField) {
        this.name = name;
        this.versionField = versionField;
    }

    public String getName() {
        return name;
    }

    public String getVersionField() {
        return versionField;
    }
}
