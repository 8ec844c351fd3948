package com.welvitro.ready.ui.performance;

import com.welvitro.ready.core.module.ModuleType;

/**
 * The tools (modules) that the GUI driver can show.
 */
public enum ReadyApiTool {
    /**
     * Each tool is shown through its module, and PROJECTS uses the SOAPUI_NG module.
     */
    PROJECTS(ModuleType.SOAPUI_NG),
    DASHBOARD(ModuleType.DASHBOARD),
    INTEGRATIONS(ModuleType.INTEGRATIONS);

    private final ModuleType moduleType;

    ReadyApiTool(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * The id of the tool's module.
     */
    public String getId() {
        // The id comes from ModuleType alone, so two tools on the same module would share an id.
        return moduleType.getId();
    }
}
