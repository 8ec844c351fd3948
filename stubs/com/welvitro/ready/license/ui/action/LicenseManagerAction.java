// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The license manager: tells the user which modules have no license and offers to activate one, which the licence
 * service refuses.
 */
public class LicenseManagerAction extends AbstractSoapUIAction<ModelItem> {
    private static final Logger log = LoggerFactory.getLogger(LicenseManagerAction.class);
    private static final String TITLE = "License Manager";
    private static final LicenseFacade LICENSE_FACADE = new LicenseFacade();
    private static LicenseManagerAction instance;
    private static volatile boolean licenseManagerOpened;
    private static volatile boolean installationDialogOpened;

    private SBButton profileIcon;

    public LicenseManagerAction() {
        super("LicenseManagerAction", TITLE, "Shows the installed licenses and activates new ones");
    }

    public static synchronized LicenseManagerAction getInstance() {
        if (instance == null) {
            instance = new LicenseManagerAction();
        }
        return instance;
    }

    public static boolean isLicenseManagerOpened() {
        return licenseManagerOpened;
    }

    public static boolean isInstallationDialogOpened() {
        return installationDialogOpened;
    }

    /**
     * The profile button the manager was opened from; it gets the focus back when the manager closes.
     */
    public void setProfileIcon(SBButton profileIcon) {
        this.profileIcon = profileIcon;
    }

    /**
     * @param param the licensed module to show, or anything else for all modules
     */
    @Override
    public void perform(ModelItem target, Object param) {
        licenseManagerOpened = true;
        try {
            askForActivation(param instanceof LicensedModule ? (LicensedModule) param : null);
        } finally {
            licenseManagerOpened = false;
            if (profileIcon != null) {
                profileIcon.requestFocusInWindow();
            }
        }
    }

    /**
     * Asks the user to install a license.
     */
    public static void promptForLicense(String reason) {
        log.info("License prompt, reason: {}", reason);
        installationDialogOpened = true;
        try {
            askForActivation(null);
        } finally {
            installationDialogOpened = false;
        }
    }

    private static void askForActivation(LicensedModule licensedModule) {
        StringBuilder unlicensed = new StringBuilder();
        for (LicensedModule module : LicensedModule.values()) {
            if ((licensedModule == null || module == licensedModule) && !LicenseManagerService.forModule(module).isLicenseValid()) {
                unlicensed.append(unlicensed.length() == 0 ? "" : ", ").append(module.getModernName());
            }
        }
        if (unlicensed.length() == 0) {
            UISupport.showInfoMessage("A valid license is installed.");
        } else if (UISupport.confirm("No license is installed for " + unlicensed + ".\nActivate a license?", TITLE)) {
            LICENSE_FACADE.requestActivation(licensedModule, "LicenseManagerAction");
        }
    }
}
