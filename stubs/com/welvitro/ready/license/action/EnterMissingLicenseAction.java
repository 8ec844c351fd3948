// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.action;

import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;

/**
 * Asks for a licence when a feature needs one that is not installed.
 */
public final class EnterMissingLicenseAction {
    private EnterMissingLicenseAction() {
    }

    /**
     * @return whether a valid licence for the module is present, after the user was asked for one if needed
     */
    public static boolean promptForLicenseIfNotPresent(LicensedModule licensedModule) {
        LicenseManagerService licenseManagerService = LicenseManagerService.forModule(licensedModule);
        if (!licenseManagerService.isLicenseValid()) {
            LicenseManagerAction.getInstance().perform(null, licensedModule);
        }
        return licenseManagerService.isLicenseValid();
    }
}
