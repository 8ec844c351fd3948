// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.ui;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.ModuleLicenseInfo;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Once a day, tells the user about each licence that expires within {@link LicenseUtil#EXPIRATION_WARNING_DAYS}
 * days.
 */
public class LicenseReminder {

    public void start() {
        new Timer("LicenseReminder", true).schedule(new TimerTask() {
            @Override
            public void run() {
                remind();
            }
        }, 0, TimeUnit.DAYS.toMillis(1));
    }

    private void remind() {
        for (LicensedModule licensedModule : LicensedModule.values()) {
            ModuleLicenseInfo licenseInfo = LicenseManagerService.forModule(licensedModule).getLicenseInfo();
            if (licenseInfo != null && !licenseInfo.isExpired()) {
                long days = LicenseUtil.getDaysUntilExpiration(licenseInfo);
                if (days <= LicenseUtil.EXPIRATION_WARNING_DAYS) {
                    SwingUtilities.invokeLater(() -> UISupport.showInfoMessage(
                            "The license for " + licensedModule.getModernName() + " expires in " + days + " day(s)."));
                }
            }
        }
    }
}
