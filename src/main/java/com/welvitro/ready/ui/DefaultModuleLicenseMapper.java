/*
 * Tells the license UI which licensed module stands behind each module id, and which modules
 * require a license at all. The constructor builds a lookup from the license state by modern name.
 * The other methods decide only from module ids and types.
 */
package com.welvitro.ready.ui;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.state.LicenseState;

import java.util.HashMap;

/**
 * Maps the functional, security and project modules to the Test licence, the performance module
 * to the Performance licence and the virtualization module to the Virtualization licence. The
 * projects module itself is usable without a licence.
 */
@Singleton
public class DefaultModuleLicenseMapper extends ModuleLicenseMapper {

    @Inject
    public DefaultModuleLicenseMapper( LicenseState licenseState ) {
        this.licenseState = licenseState;
        // Keyed by each licensed module's modern name. If two services share a name, the later one
        // replaces the earlier one.
        this.licenseManagers = new HashMap<>();
        for( LicenseManagerService service : licenseState.getLicenseManagers() ) {
            licenseManagers.put( service.getLicensedModule().getModernName(), service );
        }
    }

    @Override
    public LicensedModule getFirstLicensedModuleForReadyApiModule( String moduleId ) {
        if( ModuleType.LOADUI_NG.getId().equals( moduleId ) ) {
            return LicensedModule.LoadUI;
        }
        if( ModuleType.SERVICE_V.getId().equals( moduleId ) ) {
            return LicensedModule.ServiceV;
        }
        if( ModuleType.SOAPUI_NG.getId().equals( moduleId ) || ModuleType.SECURE.getId().equals( moduleId )
                || ModuleType.PROJECTS.getId().equals( moduleId ) ) {
            return LicensedModule.SoapUIPro;
        }
        return null;
    }

    @Override
    public String getLicensedModuleIdForActionGroup( String actionGroupName, ReadyApiModule readyApiModule ) {
        // The action group name is ignored; an action group is licensed under the id of its
        // module.
        return readyApiModule.getId();
    }

    @Override
    public boolean requiresLicense( ReadyApiModule module ) {
        // Only the performance and virtualization modules require a license. Functional, security
        // and projects have a licensed module in the mapping above but are not gated here.
        return module.getModuleType() == ModuleType.LOADUI_NG || module.getModuleType() == ModuleType.SERVICE_V;
    }
}
