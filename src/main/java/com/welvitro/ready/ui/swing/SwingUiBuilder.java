package com.welvitro.ready.ui.swing;

import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarBuilder;

import java.util.List;

import javax.swing.JMenu;

/**
 * Builds the main window of the Swing UI.
 */
public class SwingUiBuilder extends CommonUiBuilder {

    public SwingUiBuilder(List<ReadyApiModule> modules, ReadyApiDisplayDispatcher displayDispatcher, Workspace workspace,
                          ReadyApiToolbarBuilder readyApiToolbarBuilder, ModuleLicenseMapper licenseMapper,
                          LicenseStateManager licenseStateManager) {
        super(modules, displayDispatcher, workspace, readyApiToolbarBuilder, licenseMapper, licenseStateManager);
    }

    /**
     * The modules offer no quick-create items, so the File menu's own items start at the top.
     */
    @Override
    protected int addModulesQuickCreateActions(JMenu quickStartMenu) {
        return 0;
    }

    /**
     * Toolbar labels are shown for the modules under the Projects tab.
     */
    @Override
    public boolean shouldShowLabelsForModule() {
        // Labels show when no module is active and for every module type except DASHBOARD and
        // INTEGRATIONS, so a new module type shows labels unless it is added here.
        return activeModule == null || (activeModule.getModuleType() != ModuleType.DASHBOARD
                && activeModule.getModuleType() != ModuleType.INTEGRATIONS);
    }
}
