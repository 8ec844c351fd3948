/*
 * Builds the interface preferences form from two checkboxes. The intro-screen checkbox is bound to
 * a settings key through addBoolean. The usage-statistics checkbox has no settings key. getValues
 * and storeValues carry that choice between the form and settings by hand, flipping it each way:
 * the form shows "send" while settings keep "disable".
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToStringMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * Interface preferences: the intro screen and the usage statistics option, which is stored
 * inverted as {@link UISettings#DISABLE_ANALYTICS}.
 */
public class UIPrefs extends Prefs {
    /**
     * Serves both as the field name in the form and as the key of the statistics value in the
     * values map.
     */
    private static final String SEND_USAGE_STATISTICS = "Send usage statistics";
    protected final MessageSupport messages = MessageSupport.getMessages(UIPrefs.class);

    public UIPrefs(String title, String group) {
        super(title, group);
    }

    @Override
    protected void buildForm() {
        addBoolean("Show intro screen", messages.get("UIPrefs.settings.show_intro_screen.caption"), UISettings.SHOW_INTRO_SCREEN);
        editorForm.appendSeparator(new JSeparator());
        addAnalyticsCheckbox();
    }

    public JCheckBox addAnalyticsCheckbox() {
        JCheckBox checkBox = new JCheckBox(messages.get("UIPrefs.settings.disable_analytics.caption"), true);
        editorForm.append(SEND_USAGE_STATISTICS, new JLabel(SEND_USAGE_STATISTICS), checkBox);
        return checkBox;
    }

    @Override
    public StringToStringMap getValues(Settings settings) {
        StringToStringMap values = super.getValues(settings);
        // Example: DISABLE_ANALYTICS true puts false here, so the box shows unchecked.
        values.put(SEND_USAGE_STATISTICS, !settings.getBoolean(UISettings.DISABLE_ANALYTICS));
        return values;
    }

    @Override
    public void storeValues(StringToStringMap values, Settings settings) {
        super.storeValues(values, settings);
        // Boolean.parseBoolean gives false for a missing value or any value other than "true", and
        // that stores DISABLE_ANALYTICS as true.
        settings.setBoolean(UISettings.DISABLE_ANALYTICS, !Boolean.parseBoolean(values.get(SEND_USAGE_STATISTICS)));
    }
}
