// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.slm.tokens.license;

import java.time.Instant;

/**
 * The token that proves a licence until it expires; its text is sent as it is.
 */
public class LicenseToken {
    private final String token;
    private final Instant expiresAt;

    public LicenseToken(String token, Instant expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public Instant getExpiresAt() {
        return expiresAt;
    }

    @Override
    public String toString() {
        return token;
    }
}
