/*
 * Eagerly created singleton that knows only the settings key of its profile list; counting is
 * delegated to IntegrationStateHelper.countProfiles, which ignores blank lines.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import com.welvitro.soapui.ui.common.integration.IntegrationStateHelper;

/**
 * The SwaggerHub credential profiles, kept in the settings one profile name a line.
 */
public final class SwaggerHubCredentialsStorage {

    /**
     * If nothing is stored under this key, the count is zero.
     */
    private static final String PROFILES_SETTING = "SwaggerHubCredentialsStorage@profiles";
    private static final SwaggerHubCredentialsStorage INSTANCE = new SwaggerHubCredentialsStorage();

    private SwaggerHubCredentialsStorage() {
    }

    public static SwaggerHubCredentialsStorage instance() {
        return INSTANCE;
    }

    public int getTotalProfilesCount() {
        return IntegrationStateHelper.countProfiles(PROFILES_SETTING);
    }
}
