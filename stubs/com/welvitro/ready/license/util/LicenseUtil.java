// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.util;

import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.ModuleLicenseInfo;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Questions about licences, and the user's trial and purchase requests.
 */
public final class LicenseUtil {
    /**
     * A Pro licence with this many days or fewer left is about to expire.
     */
    public static final int EXPIRATION_WARNING_DAYS = 30;
    private static final LicenseFacade LICENSE_FACADE = new LicenseFacade();

    private LicenseUtil() {
    }

    public static long getDaysUntilExpiration(ModuleLicenseInfo licenseInfo) {
        return ChronoUnit.DAYS.between(LocalDate.now(), licenseInfo.getExpirationDate());
    }

    public static boolean proLicenseExpires(LicenseManagerService licenseManagerService) {
        ModuleLicenseInfo licenseInfo = licenseManagerService.getLicenseInfo();
        return licenseInfo != null && licenseInfo.isProfessional() && !licenseInfo.isExpired()
                && getDaysUntilExpiration(licenseInfo) <= EXPIRATION_WARNING_DAYS;
    }

    public static boolean trialLicenseExists(LicenseManagerService licenseManagerService) {
        ModuleLicenseInfo licenseInfo = licenseManagerService.getLicenseInfo();
        return licenseInfo != null && !licenseInfo.isProfessional();
    }

    /**
     * The stand-in grants no trial, so none can be activated.
     */
    public static boolean isTrialActivationAvailable(LicensedModule licensedModule) {
        return false;
    }

    /**
     * @return "Fixed" or "Floating", or "NONE" without a licence
     */
    public static String fixedOrFloating(LicenseManagerService licenseManagerService) {
        ModuleLicenseInfo licenseInfo = licenseManagerService.getLicenseInfo();
        if (licenseInfo == null) {
            return "NONE";
        }
        return licenseInfo.isFloating() ? "Floating" : "Fixed";
    }

    /**
     * Whether a licence was activated with an e-mail of the vendor's own staff; nobody signs in to the stand-in, so
     * never.
     */
    public static boolean hasActivationWithSBemail() {
        return false;
    }

    /**
     * Whether the name is the module's name or its modern name.
     */
    public static boolean nameMatchesModule(String name, LicensedModule licensedModule) {
        return licensedModule.name().equals(name) || licensedModule.getModernName().equals(name);
    }

    public static void tryToGetLicense(LicensedModule licensedModule, String source) {
        LICENSE_FACADE.requestTrial(licensedModule, source);
    }

    public static void acquirePro(LicensedModule licensedModule, String source) {
        LICENSE_FACADE.requestPurchase(licensedModule, source);
    }
}
