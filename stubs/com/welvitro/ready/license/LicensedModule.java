// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license;

/**
 * The parts of the product that are licensed separately.
 */
public enum LicensedModule {
    SoapUIPro("ReadyAPI Test"),
    LoadUI("ReadyAPI Performance"),
    ServiceV("ReadyAPI Virtualization");

    private final String modernName;

    LicensedModule(String modernName) {
        this.modernName = modernName;
    }

    public String getModernName() {
        return modernName;
    }
}
