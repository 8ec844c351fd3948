// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.slm;

import java.time.LocalDate;

/**
 * An installed licence of a module.
 */
public interface ModuleLicenseInfo {
    enum Type {
        TRIAL, PROFESSIONAL
    }

    String getLicenseId();

    Type getType();

    LocalDate getExpirationDate();

    boolean isFloating();

    default boolean isProfessional() {
        return getType() == Type.PROFESSIONAL;
    }

    default boolean isExpired() {
        return getExpirationDate().isBefore(LocalDate.now());
    }
}
