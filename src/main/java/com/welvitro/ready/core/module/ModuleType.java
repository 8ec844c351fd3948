/*
 * Lists the module kinds. Each has a short id, which other code compares with module ids, and a
 * display name.
 */
package com.welvitro.ready.core.module;

/**
 * The kinds of modules the main window can show.
 */
public enum ModuleType {
    /**
     * The id, not the constant name, is what gets matched; for example "functional" is SOAPUI_NG
     * and "performance" is LOADUI_NG.
     */
    PROJECTS("projects", "Projects"),
    SOAPUI_NG("functional", "Functional Testing"),
    SECURE("security", "Security Testing"),
    LOADUI_NG("performance", "Performance Testing"),
    SERVICE_V("virtualization", "Virtualization"),
    DASHBOARD("dashboard", "Dashboard"),
    INTEGRATIONS("integrations", "Integrations");

    private final String id;
    private final String name;

    ModuleType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
