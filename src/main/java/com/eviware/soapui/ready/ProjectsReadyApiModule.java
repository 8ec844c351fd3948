package com.eviware.soapui.ready;

import com.google.inject.Singleton;
import com.welvitro.ready.core.module.ModuleType;

/**
 * The projects module, the default one: the navigator of the workspace's projects, interfaces,
 * test suites, cases, steps and virtual services beside the desktop.
 */
@Singleton
public class ProjectsReadyApiModule extends ClassicGuiReadyApiModule {

    @Override
    public String getId() {
        // The id comes from SOAPUI_NG, while the name comes from PROJECTS.
        return ModuleType.SOAPUI_NG.getId();
    }

    @Override
    public String getName() {
        return ModuleType.PROJECTS.getName();
    }

    @Override
    public ModuleType getModuleType() {
        return ModuleType.SOAPUI_NG;
    }

    @Override
    public int getMenuPosition() {
        return 0;
    }

    /**
     * The module has no toolbar group of its own.
     */
    @Override
    public String getModuleToolbarComponentGroupId() {
        // Null means no module-specific toolbar group.
        return null;
    }
}
