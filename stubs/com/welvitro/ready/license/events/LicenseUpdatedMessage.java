// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.events;

/**
 * A licence was installed or changed.
 */
public class LicenseUpdatedMessage extends LicenseMessage {
    public LicenseUpdatedMessage(String licensedModuleName) {
        super(licensedModuleName);
    }
}
