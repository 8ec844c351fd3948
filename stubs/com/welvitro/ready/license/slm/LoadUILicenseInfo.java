// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.slm;

/**
 * A performance testing licence, limited to a number of virtual users.
 */
public interface LoadUILicenseInfo extends ModuleLicenseInfo {
    int getVuLimit();
}
