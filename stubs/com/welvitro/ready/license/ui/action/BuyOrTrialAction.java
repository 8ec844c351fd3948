// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.ui.action;

import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

/**
 * Asks for a trial of the module where one can be activated, otherwise to buy it.
 */
public class BuyOrTrialAction {
    private final LicenseFacade licenseFacade;
    private final LicensedModule licensedModule;

    public BuyOrTrialAction(LicenseFacade licenseFacade, LicensedModule licensedModule) {
        this.licenseFacade = licenseFacade;
        this.licensedModule = licensedModule;
    }

    public void perform() {
        if (LicenseUtil.isTrialActivationAvailable(licensedModule)) {
            licenseFacade.requestTrial(licensedModule, "BuyOrTrialAction");
        } else {
            licenseFacade.requestPurchase(licensedModule, "BuyOrTrialAction");
        }
    }
}
