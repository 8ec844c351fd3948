package com.eviware.soapui.plugins.zephyr.cloud.rest;

/**
 * Setting ids of the Zephyr Cloud connection, set on the Zephyr preferences page.
 */
public interface ZephyrSettings {
    /**
     * Keys under which the settings are stored, not the setting values.
     */
    String JIRA_CLOUD_URL = "ZephyrSettings@jira_cloud_url";
    String ZEPHYR_BASE_URL = "ZephyrSettings@zephyr_base_url";
    String USER_NAME = "ZephyrSettings@user_name";
    String PASSWORD = "ZephyrSettings@password";
    String ACCESS_KEY = "ZephyrSettings@access_key";
    String SECRET_KEY = "ZephyrSettings@secret_key";
}
