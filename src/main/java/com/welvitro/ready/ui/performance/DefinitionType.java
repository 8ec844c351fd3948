/*
 * Selects which definition format createNewProject imports into a new project.
 */
package com.welvitro.ready.ui.performance;

public enum DefinitionType {
    WADL,
    WSDL
}
