package com.welvitro.ready.ui;

/**
 * Whether a module may be used: licensed, not licensed, or no licensed module known for it.
 */
public enum ModuleLicenseState {
    LICENSED,
    NOT_LICENSED,
    LICENSE_UNAVAILABLE
}
