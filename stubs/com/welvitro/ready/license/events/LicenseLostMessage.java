// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.events;

/**
 * A licence was lost.
 */
public class LicenseLostMessage extends LicenseMessage {
    public enum Reason {
        NO_REASON
    }

    public LicenseLostMessage(String licensedModuleName, Reason reason) {
        super(licensedModuleName);
    }
}
