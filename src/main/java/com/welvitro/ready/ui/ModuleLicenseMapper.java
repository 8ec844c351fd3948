/*
 * Resolves a module to one of three ModuleLicenseState values. Subclasses decide which
 * LicensedModule a module id maps to and must fill licenseManagers and licenseState. This class
 * looks up the license manager under the licensed module's modern name and asks whether its
 * license is valid.
 */
package com.welvitro.ready.ui;

import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.state.LicenseState;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ModuleLicenseMapper {
    protected Map<String, LicenseManagerService> licenseManagers;
    protected LicenseState licenseState;

    public ModuleLicenseState getLicenseStateForModule( String moduleId ) {
        LicensedModule acceptedLicense = getFirstLicensedModuleForReadyApiModule( moduleId );

        return getLicenseStateForModule( acceptedLicense );
    }

    /**
     * Null means no licensed module matched and gives LICENSE_UNAVAILABLE. Otherwise the result
     * follows isLicenseValid. The map must hold an entry for the modern name, since the looked-up
     * service is used without a null check.
     */
    public ModuleLicenseState getLicenseStateForModule( @Nullable LicensedModule licensedModule ) {
        if( licensedModule == null ) {
            return ModuleLicenseState.LICENSE_UNAVAILABLE;
        }

        LicenseManagerService licenseManagerService = licenseManagers.get( licensedModule.getModernName() );
        if( licenseManagerService.isLicenseValid() ) {
            return ModuleLicenseState.LICENSED;
        } else {
            return ModuleLicenseState.NOT_LICENSED;
        }
    }

    public abstract LicensedModule getFirstLicensedModuleForReadyApiModule( String moduleId );

    public abstract String getLicensedModuleIdForActionGroup( String actionGroupName, ReadyApiModule readyApiModule );

    public abstract boolean requiresLicense( ReadyApiModule module );

    public LicenseManagerService getLicenseService( String modernName ) {
        return licenseManagers.get( modernName );
    }

}
