/*
 * Shows one checkbox bound to ENABLE_AI_INTEGRATION. Storing reads the setting before and after
 * the base class writes it, and posts to the event bus only when the two values differ.
 */
package com.eviware.soapui.actions.ai;

import com.eviware.soapui.actions.Prefs;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.EventBus;

/**
 * AI preferences: whether the AI integration is enabled. A change is announced with an
 * {@link AIEnabledChangeStateNotification}.
 */
public class SmartbearAIPrefs extends Prefs {
    public static final String ENABLE_AI_INTEGRATION = "AIPrefs@enable_ai_integration";

    public SmartbearAIPrefs() {
        super("AI Settings", "AI");
    }

    @Override
    protected void buildForm() {
        addBoolean("Enable AI", "Enable the AI integration", ENABLE_AI_INTEGRATION);
    }

    @Override
    public void storeValues(StringToStringMap values, Settings settings) {
        // Must be read before super.storeValues overwrites it; otherwise old and new would always
        // match and nothing would be posted.
        boolean old = settings.getBoolean(ENABLE_AI_INTEGRATION);
        super.storeValues(values, settings);
        boolean enabled = settings.getBoolean(ENABLE_AI_INTEGRATION);
        if (enabled != old) {
            EventBus.getEventBus().post(new AIEnabledChangeStateNotification(enabled));
        }
    }
}
