// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license;

import com.eviware.soapui.support.UISupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes the user's licence requests. No licence service stands behind it, so every request is refused and the
 * user is told so.
 */
public class LicenseFacade {
    private static final Logger log = LoggerFactory.getLogger(LicenseFacade.class);

    /**
     * @param licensedModule the module, or null for any module
     */
    public void requestActivation(LicensedModule licensedModule, String source) {
        refuse("Activation", licensedModule, source);
    }

    public void requestTrial(LicensedModule licensedModule, String source) {
        refuse("Trial", licensedModule, source);
    }

    public void requestPurchase(LicensedModule licensedModule, String source) {
        refuse("Purchase", licensedModule, source);
    }

    private void refuse(String request, LicensedModule licensedModule, String source) {
        String moduleName = licensedModule == null ? "any module" : licensedModule.getModernName();
        log.info("{} request for {} (from {}) refused", request, moduleName, source);
        UISupport.showErrorMessage(request + " request for " + moduleName + " refused: no license service is available.");
    }
}
