package com.eviware.soapui.ready;

import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.ModuleLicenseInfo;

import java.util.Collection;

/**
 * Checks over the license services of several modules.
 */
public final class LicenseCheckUtils {
    private LicenseCheckUtils() {
    }

    /**
     * Whether any of the services holds a valid Pro (not trial) license.
     */
    public static boolean hasAtLeastOneProLicense(Collection<LicenseManagerService> licenseManagers) {
        // An empty collection gives false. The loop stops at the first match.
        for (LicenseManagerService licenseManagerService : licenseManagers) {
            ModuleLicenseInfo licenseInfo = licenseManagerService.getLicenseInfo();
            // A service that reports no license info does not count as Pro.
            if (licenseManagerService.isLicenseValid() && licenseInfo != null && licenseInfo.isProfessional()) {
                return true;
            }
        }
        return false;
    }
}
