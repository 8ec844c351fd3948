// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.slm.tokens.user;

import com.welvitro.ready.license.slm.tokens.auth.AuthToken;

import java.util.function.Supplier;

/**
 * A signed-in user.
 */
public class UserProfile {
    private final String uuid;
    private final String displayName;
    private final String email;
    private final Supplier<AuthToken> authTokenSupplier;

    public UserProfile(String uuid, String displayName, String email, Supplier<AuthToken> authTokenSupplier) {
        this.uuid = uuid;
        this.displayName = displayName;
        this.email = email;
        this.authTokenSupplier = authTokenSupplier;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Supplier<AuthToken> getAuthTokenSupplier() {
        return authTokenSupplier;
    }
}
