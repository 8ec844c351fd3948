package com.eviware.soapui.ui;

import com.eviware.soapui.ui.common.ThemeUtils;
import com.teamdev.jxbrowser.js.JsAccessible;

@JsAccessible
/**
 * Used for establishing a JS <=> Java connection
 */
public interface WebUICallback {
    /**
     * Lets page JavaScript match its styling to the current application theme.
     */
    default boolean isDarkThemeEnabled() {
        return !ThemeUtils.isLightTheme();
    }

}
