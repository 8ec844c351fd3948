package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * The Git credential profiles, kept in the settings one profile name a line.
 */
public final class GitCredentialStorage {

    private static final String PROFILES_SETTING = "GitCredentialStorage@profiles";
    private static final GitCredentialStorage INSTANCE = new GitCredentialStorage();

    private GitCredentialStorage() {
    }

    public static GitCredentialStorage instance() {
        return INSTANCE;
    }

    public int getTotalProfilesCount() {
        return (int) ApplicationEnvironment.getSettings().getString(PROFILES_SETTING, "").lines()
                .filter(line -> !line.isBlank())
                .count();
    }
}
