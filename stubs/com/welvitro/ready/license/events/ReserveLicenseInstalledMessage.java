// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.events;

/**
 * A reserve licence was installed.
 */
public class ReserveLicenseInstalledMessage extends LicenseMessage {
    public ReserveLicenseInstalledMessage(String licensedModuleName) {
        super(licensedModuleName);
    }
}
