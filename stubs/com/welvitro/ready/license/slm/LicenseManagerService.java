// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.slm;

import com.welvitro.ready.license.LicensedModule;

import java.util.EnumMap;
import java.util.Map;

/**
 * The licence of one module; there is one service per module.
 */
public class LicenseManagerService {
    private static final Map<LicensedModule, LicenseManagerService> SERVICES = new EnumMap<>(LicensedModule.class);

    static {
        for (LicensedModule licensedModule : LicensedModule.values()) {
            SERVICES.put(licensedModule, new LicenseManagerService(licensedModule));
        }
    }

    private final LicensedModule licensedModule;

    private LicenseManagerService(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
    }

    public static LicenseManagerService forModule(LicensedModule licensedModule) {
        return SERVICES.get(licensedModule);
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    /**
     * The stand-in never holds a licence: always null.
     */
    public ModuleLicenseInfo getLicenseInfo() {
        return null;
    }

    public boolean isLicenseValid() {
        ModuleLicenseInfo licenseInfo = getLicenseInfo();
        return licenseInfo != null && !licenseInfo.isExpired();
    }

    public boolean hasTrialExpiredRecently() {
        ModuleLicenseInfo licenseInfo = getLicenseInfo();
        return licenseInfo != null && !licenseInfo.isProfessional() && licenseInfo.isExpired();
    }
}
