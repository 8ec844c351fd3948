package com.welvitro.ready.ui.style.disabled;

/**
 * Tells a component whether its feature is licensed, and if not, whether a trial can still be had.
 */
public interface LicenseValidator {
    boolean isValid();

    /**
     * ToolbarButton asks this only when isValid() is false, to choose between trial and purchase.
     */
    boolean isTrialAvailable();
}
