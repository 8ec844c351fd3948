// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.events;

/**
 * A change of the licence of a module, posted on the event bus.
 */
public abstract class LicenseMessage {
    private final String licensedModuleName;

    protected LicenseMessage(String licensedModuleName) {
        this.licensedModuleName = licensedModuleName;
    }

    public String getLicensedModuleName() {
        return licensedModuleName;
    }
}
