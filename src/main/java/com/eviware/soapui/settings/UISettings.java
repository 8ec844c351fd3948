package com.eviware.soapui.settings;

/**
 * Setting ids of the user interface preferences.
 */
public interface UISettings {
    /**
     * Each id is the interface's simple name, "@" and a suffix, e.g.
     * "UISettings@navigator_view_menu_item"; ClassicModulePanel reads this one with a default of
     * true.
     */
    String NAVIGATOR_VIEW_MENU_ITEM = UISettings.class.getSimpleName() + "@navigator_view_menu_item";
    String PROPERTIES_VIEW_MENU_ITEM = UISettings.class.getSimpleName() + "@properties_view_menu_item";
    String NAVIGATOR_TEST_PROPERTIES_VIEW_MENU_ITEM = UISettings.class.getSimpleName() + "@navigator_test_properties_view_menu_item";
    String TOOLBAR_VIEW_MENU_ITEM = UISettings.class.getSimpleName() + "@toolbar_view_menu_item";
    String SHOW_ENDPOINT_EXPLORER_HINT = UISettings.class.getSimpleName() + "@show_endpoint_explorer_hint";
    String SHOW_INTRO_SCREEN = UISettings.class.getSimpleName() + "@show_intro_screen";
    String DISABLE_ANALYTICS = UISettings.class.getSimpleName() + "@disable_analytics";
}
