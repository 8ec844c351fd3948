package com.eviware.soapui.model.settings;

/**
 * Named preference values of the application, kept as strings.
 */
public interface Settings {

    String getString(String id, String defaultValue);

    void setString(String id, String value);

    /**
     * Returns false when the setting has no value.
     */
    boolean getBoolean(String id);

    /**
     * The default applies when the setting has no value; the one-argument form uses false.
     */
    boolean getBoolean(String id, boolean defaultValue);

    void setBoolean(String id, boolean value);
}
