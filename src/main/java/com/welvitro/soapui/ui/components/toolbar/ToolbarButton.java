package com.welvitro.soapui.ui.components.toolbar;

import com.welvitro.ready.ui.style.disabled.LicenseValidator;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A toolbar button of a licensed feature. Without a valid licence a click runs the tooltip
 * callback (buy or trial) instead of the button's action, and the tooltip says so.
 */
public class ToolbarButton extends JButton {

    private LicenseValidator licenseValidator;
    private Runnable tooltipCallback;

    public ToolbarButton(Action action) {
        super(action);
    }

    public void setLicenseValidator(LicenseValidator licenseValidator) {
        this.licenseValidator = licenseValidator;
    }

    public void setTooltipCallback(Runnable tooltipCallback) {
        this.tooltipCallback = tooltipCallback;
    }

    private boolean isLicensed() {
        // With no validator the button counts as licensed and acts as an ordinary JButton.
        return licenseValidator == null || licenseValidator.isValid();
    }

    @Override
    public String getToolTipText() {
        if (isLicensed()) {
            return super.getToolTipText();
        }
        // Reached only with a validator set, because isLicensed() is true without one.
        return licenseValidator.isTrialAvailable()
                ? "This feature needs a license. Click to start a trial."
                : "This feature needs a license. Click to buy one.";
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        // Clicks and doClick both fire through this method, so both are blocked when unlicensed;
        // with no callback set, such a click does nothing.
        if (isLicensed()) {
            super.fireActionPerformed(event);
        } else if (tooltipCallback != null) {
            tooltipCallback.run();
        }
    }
}
