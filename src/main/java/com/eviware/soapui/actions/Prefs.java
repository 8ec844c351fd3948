/*
 * Subclasses fill the page in buildForm through the add methods. Each one appends an editor to
 * editorForm and records a binding from the field name to a setting id. The field name is the key
 * shared by the form's value map and by getValues and storeValues, so a dialog can move values
 * settings → getValues → form, and later form → storeValues → settings.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A page of the preferences dialog. Its form fields are bound to setting ids: getValues reads the
 * settings into form values, storeValues writes form values back into the settings.
 */
public abstract class Prefs {
    private final String title;
    private final String group;
    /**
     * booleanFields maps a field name to a setting id; stringFields maps a field name to a pair of
     * setting id and default. Reusing a field name replaces its binding.
     */
    private final Map<String, String> booleanFields = new LinkedHashMap<>();
    private final Map<String, String[]> stringFields = new LinkedHashMap<>();
    protected PrefsForm editorForm;

    protected Prefs(String title, String group) {
        this.title = title;
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public String getGroup() {
        return group;
    }

    /**
     * buildForm runs once, on the first call. The add methods need editorForm to exist, so they
     * work only from buildForm. Before this call the bindings are empty and getValues returns an
     * empty map.
     */
    public PrefsForm getForm() {
        if (editorForm == null) {
            editorForm = new PrefsForm();
            buildForm();
        }
        return editorForm;
    }

    /**
     * Appends the fields of this page to editorForm.
     */
    protected abstract void buildForm();

    protected void addBoolean(String name, String caption, String settingId) {
        editorForm.append(name, new JLabel(name), new JCheckBox(caption));
        booleanFields.put(name, settingId);
    }

    protected void addString(String name, String settingId, String defaultValue) {
        addText(name, settingId, defaultValue, new JTextField(30));
    }

    protected void addSecret(String name, String settingId) {
        addText(name, settingId, "", new JPasswordField(30));
    }

    private void addText(String name, String settingId, String defaultValue, JTextField field) {
        editorForm.append(name, new JLabel(name), field);
        stringFields.put(name, new String[]{settingId, defaultValue});
    }

    public StringToStringMap getValues(Settings settings) {
        StringToStringMap values = new StringToStringMap();
        booleanFields.forEach((name, id) -> values.put(name, settings.getBoolean(id)));
        // The default applies only when the setting is absent.
        stringFields.forEach((name, field) -> values.put(name, settings.getString(field[0], field[1])));
        return values;
    }

    public void storeValues(StringToStringMap values, Settings settings) {
        // A missing field gives null, which parses as false.
        booleanFields.forEach((name, id) -> settings.setBoolean(id, Boolean.parseBoolean(values.get(name))));
        // A missing field passes null. With the core's XmlSettings, that removes the setting.
        stringFields.forEach((name, field) -> settings.setString(field[0], values.get(name)));
    }
}
