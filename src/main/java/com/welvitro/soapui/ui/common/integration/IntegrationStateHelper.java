/*
 * Lazy singleton whose count is the sum of the two storages' profile counts. getInstance builds
 * it, which counts once, and then makes sure the updater exists so that bus messages trigger
 * update. Update can also be called directly.
 */
package com.welvitro.soapui.ui.common.integration;

import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.readyapi.integrations.common.IntegrationStateUpdater;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

/**
 * Holds the number of configured integrations: the SwaggerHub and Git credential profiles. The
 * count is taken when the helper is made and again on each
 * {@link IntegrationCallForUpdateMessage}.
 */
public final class IntegrationStateHelper {

    private static IntegrationStateHelper instance;
    /**
     * Volatile so that a count written by update on one thread is seen by readers on other
     * threads.
     */
    private volatile int integrationCount;

    private IntegrationStateHelper() {
        update();
    }

    public static synchronized IntegrationStateHelper getInstance() {
        if (instance == null) {
            instance = new IntegrationStateHelper();
            IntegrationStateUpdater.getInstance();
        }
        return instance;
    }

    public int getIntegrationCount() {
        return integrationCount;
    }

    public static int countProfiles(String profilesSetting) {
        // Counts the non-blank lines of the stored setting, with an empty default when it is
        // unset; for example, "a\n\n b\n" counts 2.
        return (int) ApplicationEnvironment.getSettings().getString(profilesSetting, "").lines()
                .filter(line -> !line.isBlank())
                .count();
    }

    public void update() {
        integrationCount = SwaggerHubCredentialsStorage.instance().getTotalProfilesCount()
                + GitCredentialStorage.instance().getTotalProfilesCount();
    }

    public void dispose() {
        synchronized (IntegrationStateHelper.class) {
            instance = null;
        }
    }
}
