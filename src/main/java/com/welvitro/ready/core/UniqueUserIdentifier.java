/*
 * Gives analytics one stable user id per settings store. The first getInstance call reads the id
 * from the settings, or makes and stores a random one, and keeps it for the life of the process.
 */
package com.welvitro.ready.core;

import com.eviware.soapui.model.settings.Settings;
import com.welvitro.analytics.api.UserIdentificationInformation;

import java.util.UUID;

/**
 * Identifies the user by a random id made on first use and kept in the settings; position and
 * company are unknown.
 */
public class UniqueUserIdentifier implements UserIdentificationInformation {
    /**
     * Settings key under which the id is kept between runs.
     */
    static final String USER_ID_SETTING = "UniqueUserIdentifier@userId";
    private static UniqueUserIdentifier instance;

    private final String userId;

    private UniqueUserIdentifier(String userId) {
        this.userId = userId;
    }

    /**
     * Synchronized so that two first calls on different threads cannot each make and store their
     * own random id.
     */
    public static synchronized UniqueUserIdentifier getInstance() {
        if (instance == null) {
            Settings settings = ApplicationEnvironment.getSettings();
            // A null default marks a missing entry, which is the first run against this settings
            // store.
            String userId = settings.getString(USER_ID_SETTING, null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                // Storing the id here lets later starts reuse it instead of making a new one.
                settings.setString(USER_ID_SETTING, userId);
            }
            instance = new UniqueUserIdentifier(userId);
        }
        return instance;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getPosition() {
        // Always null, as for the company below.
        return null;
    }

    @Override
    public String getCompany() {
        return null;
    }
}
