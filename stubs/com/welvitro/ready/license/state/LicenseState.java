// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.state;

import com.google.inject.ImplementedBy;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.slm.LicenseManagerService;

import java.util.List;

/**
 * The licence services of all licensed modules.
 */
@ImplementedBy(LicenseStateManager.class)
public interface LicenseState {
    List<LicenseManagerService> getLicenseManagers();
}
