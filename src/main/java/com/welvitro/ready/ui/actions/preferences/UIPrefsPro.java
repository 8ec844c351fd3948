/*
 * Adds a "Send usage statistics" row to the interface preferences: a label, a checkbox and a
 * separator. The row is visible only while the latest license message showed at least one Pro
 * license. The constructor registers the panel on the event bus, and onLicenseUpdate recomputes
 * the license flag and toggles the row when the flag changes. The row's components exist only
 * after addAnalyticsCheckbox runs; before that, visibility updates do nothing. While the row is
 * hidden, storeValues writes back the saved setting, so the checkbox's value cannot overwrite it.
 */
package com.welvitro.ready.ui.actions.preferences;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.actions.UIPrefs;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.events.LicenseMessage;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.ui.components.designkit.checkbox.SBCheckBox;
import com.welvitro.ready.util.search.RemovableFromSearchComponent;
import com.welvitro.ready.util.search.SearchableStateListener;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;

import net.engio.mbassy.listener.Handler;

/**
 * UI preferences panel that adds a usage statistics checkbox, shown only when a Pro license is present.
 */
public class UIPrefsPro extends UIPrefs {

    /**
     * Set by addAnalyticsCheckbox and null until then; updateUsageOption relies on this null
     * check.
     */
    private JCheckBox usageOptionCheckbox;
    private JLabel usageOptionLabel;
    private JSeparator usageOptionSeparator;
    /**
     * Starts false, so the row stays hidden until a license message reports a Pro license.
     */
    private boolean hasProLicense;
    private final LicenseState licenseState;

    @Inject
    public UIPrefsPro(LicenseState licenseState) {
        super(SoapUIPreferencesAction.UI_SETTINGS, "Interface");
        this.licenseState = licenseState;
        // Registering lets onLicenseUpdate receive LicenseMessage events; no license check runs
        // before the first message arrives.
        EventBus.getEventBus().register(this);
    }

    public JCheckBox addAnalyticsCheckbox() {
        // The label and checkbox are assigned inside the call so that their visibility can be
        // toggled later. The checkbox starts selected.
        editorForm.append("Send usage statistics", usageOptionLabel = new AnalyticsLabel("Send usage statistics"),
                usageOptionCheckbox = new AnalyticsCheckbox(messages.get("UIPrefs.settings.disable_analytics.caption"), true));
        usageOptionSeparator = new AnalyticsSeparator();
        editorForm.appendSeparator(usageOptionSeparator);
        // Applies the current flag at once, so the new row is hidden when no Pro license has been
        // seen yet.
        updateUsageOption();
        return usageOptionCheckbox;
    }

    private void updateUsageOption() {
        // Only the checkbox is tested, because addAnalyticsCheckbox assigns all three components
        // before it first calls this method.
        if (usageOptionCheckbox != null) {
            usageOptionLabel.setVisible(hasProLicense);
            usageOptionCheckbox.setVisible(hasProLicense);
            usageOptionSeparator.setVisible(hasProLicense);
        }
    }

    /**
     * The entry is replaced before super.storeValues runs, so the replaced value is what gets
     * saved. For example, with DISABLE_ANALYTICS true the entry becomes false.
     */
    @Override
    public void storeValues(StringToStringMap values, Settings settings) {
        //Checkbox is hidden: keep the stored setting
        if (!hasProLicense) {
            //The checkbox value is the inverse of DISABLE_ANALYTICS
            values.put("Send usage statistics", !settings.getBoolean(UISettings.DISABLE_ANALYTICS));
        }
        super.storeValues(values, settings);
    }

    public String getGroup() {
        return "Interface";
    }

    @Handler
    public void onLicenseUpdate(LicenseMessage msg) {
        // This local variable shadows the field. The row is updated only when the result differs,
        // so repeated messages with the same result change nothing.
        boolean hasProLicense = LicenseCheckUtils.hasAtLeastOneProLicense(licenseState.getLicenseManagers());
        if (hasProLicense != this.hasProLicense) {
            this.hasProLicense = hasProLicense;
            updateUsageOption();
        }
    }

    /**
     * Tells each registered search listener about every visibility change, so preference search
     * can follow whether the row is shown.
     */
    private class AnalyticsCheckbox extends SBCheckBox implements RemovableFromSearchComponent {

        private final List<SearchableStateListener> searchableStateListenerList = new ArrayList<>();

        public AnalyticsCheckbox(String text, boolean selected) {
            super(text, selected);
        }

        @Override
        public void setVisible(boolean value) {
            super.setVisible(value);
            // Listeners are called after the Swing visibility has already been applied, and they
            // receive the new value.
            searchableStateListenerList.forEach(listener -> listener.stateChanged(value));
        }

        public void addSearchableStateListener(SearchableStateListener listener) {
            searchableStateListenerList.add(listener);
        }
    }

    /**
     * A label with the same listener behaviour, so the row's caption follows the checkbox in
     * search.
     */
    private class AnalyticsLabel extends JLabel implements RemovableFromSearchComponent {

        private final List<SearchableStateListener> searchableStateListenerList = new ArrayList<>();

        public AnalyticsLabel(String text) {
            super(text);
        }

        @Override
        public void setVisible(boolean value) {
            super.setVisible(value);
            searchableStateListenerList.forEach(listener -> listener.stateChanged(value));
        }

        public void addSearchableStateListener(SearchableStateListener listener) {
            searchableStateListenerList.add(listener);
        }

    }

    /**
     * A separator with the same listener behaviour, so it is hidden and reported together with the
     * row.
     */
    private class AnalyticsSeparator extends JSeparator implements RemovableFromSearchComponent {

        private final List<SearchableStateListener> searchableStateListenerList = new ArrayList<>();

        @Override
        public void setVisible(boolean value) {
            super.setVisible(value);
            searchableStateListenerList.forEach(listener -> listener.stateChanged(value));
        }

        public void addSearchableStateListener(SearchableStateListener listener) {
            searchableStateListenerList.add(listener);
        }

    }

}
