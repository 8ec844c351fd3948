package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.soapui.ui.common.integration.IntegrationStateHelper;

/**
 * The Git credential profiles, kept in the settings one profile name a line.
 */
public final class GitCredentialStorage {

    /**
     * Renaming this key would leave profiles stored under the old key uncounted.
     */
    private static final String PROFILES_SETTING = "GitCredentialStorage@profiles";
    private static final GitCredentialStorage INSTANCE = new GitCredentialStorage();

    private GitCredentialStorage() {
    }

    public static GitCredentialStorage instance() {
        return INSTANCE;
    }

    public int getTotalProfilesCount() {
        return IntegrationStateHelper.countProfiles(PROFILES_SETTING);
    }
}
