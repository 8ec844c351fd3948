// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license;

/**
 * When the licence of a module expires, for the renewal e-mail.
 */
public class LicenseExpirationStruct {
    private final LicensedModule licensedModule;
    private final int daysUntilExpiration;
    private final boolean isPro;
    private final String licenseId;

    public LicenseExpirationStruct(LicensedModule licensedModule, int daysUntilExpiration, boolean isPro, String licenseId) {
        this.licensedModule = licensedModule;
        this.daysUntilExpiration = daysUntilExpiration;
        this.isPro = isPro;
        this.licenseId = licenseId;
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    public int getDaysUntilExpiration() {
        return daysUntilExpiration;
    }

    public boolean isPro() {
        return isPro;
    }

    public String getLicenseId() {
        return licenseId;
    }
}
