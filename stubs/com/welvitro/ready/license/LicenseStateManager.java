// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license;

import com.google.inject.Singleton;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.tokens.license.LicenseToken;
import com.welvitro.ready.license.slm.tokens.user.UserProfile;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.state.SlmShutdownRequestEvent;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.engio.mbassy.listener.Handler;

import org.slf4j.LoggerFactory;

/**
 * The licence state of every licensed module and the signed-in user.
 */
@Singleton
@ReadyApiEventHandler
public class LicenseStateManager implements LicenseState {

    /**
     * At shutdown the licence sessions are closed; the stand-in holds none, so it only logs the request.
     */
    @Handler
    public void onShutdown(SlmShutdownRequestEvent event) {
        LoggerFactory.getLogger(LicenseStateManager.class).info("Shutdown requested: no licence session to close");
    }

    @Override
    public List<LicenseManagerService> getLicenseManagers() {
        return Arrays.stream(LicensedModule.values()).map(LicenseManagerService::forModule).collect(Collectors.toList());
    }

    public LicenseManagerService getForModule(LicensedModule licensedModule) {
        return LicenseManagerService.forModule(licensedModule);
    }

    public boolean atLeastOneLicenseAvailable() {
        return getLicenseManagers().stream().anyMatch(LicenseManagerService::isLicenseValid);
    }

    public boolean isValidLicensePresent(LicensedModule licensedModule) {
        return getForModule(licensedModule).isLicenseValid();
    }

    /**
     * No user signs in to the stand-in: always null.
     */
    public UserProfile getCurrentUser(LicensedModule licensedModule) {
        return null;
    }

    /**
     * A token is only issued with a licence, which the stand-in never holds: always null.
     */
    public LicenseToken getLicenseToken(LicensedModule licensedModule) {
        return null;
    }

    /**
     * Hours until the first licence token expires; Integer.MAX_VALUE without tokens.
     */
    public int getMinHoursTillExpiration() {
        return Arrays.stream(LicensedModule.values())
                .map(this::getLicenseToken)
                .filter(Objects::nonNull)
                .mapToInt(token -> (int) Duration.between(Instant.now(), token.getExpiresAt()).toHours())
                .min()
                .orElse(Integer.MAX_VALUE);
    }

    /**
     * The stand-in talks to no licence server, so there is no connection to lose.
     */
    public boolean hasConnectionIssues() {
        return false;
    }
}
