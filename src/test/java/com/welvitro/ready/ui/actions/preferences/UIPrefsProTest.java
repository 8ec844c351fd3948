package com.welvitro.ready.ui.actions.preferences;

import com.eviware.soapui.actions.SoapUIPreferencesFromToolbarAction;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.swing.SwingUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.ui.TestApp;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UIPrefsProTest {
    private static final String INTRO = "Show the intro screen at start";
    private static final String USAGE = "Send anonymous usage statistics to help improve the application";
    private static Settings settings;

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        settings = ApplicationEnvironment.getSettings();
    }

    @Test
    void topBarButtonOpensPreferencesWhereOkStoresAndCancelKeeps() throws Exception {
        boolean intro = settings.getBoolean(UISettings.SHOW_INTRO_SCREEN);
        try {
            JDialog dialog = open();
            assertFalse(button(dialog, USAGE).isVisible());
            click(dialog, INTRO);
            click(dialog, "Cancel");
            assertFalse(dialog.isShowing());
            assertEquals(intro, settings.getBoolean(UISettings.SHOW_INTRO_SCREEN));

            dialog = open();
            assertEquals(intro, button(dialog, INTRO).isSelected());
            click(dialog, INTRO);
            click(dialog, "OK");
            assertEquals(!intro, settings.getBoolean(UISettings.SHOW_INTRO_SCREEN));
        } finally {
            settings.setBoolean(UISettings.SHOW_INTRO_SCREEN, intro);
        }
    }

    @Test
    void withoutProLicenceTheHiddenUsageOptionKeepsItsStoredValue() throws Exception {
        UIPrefsPro prefs = ReadyApiServiceLocator.getInstance().getInjector().getInstance(UIPrefsPro.class);
        SwingUtilities.invokeAndWait(prefs::getForm);
        boolean disabled = settings.getBoolean(UISettings.DISABLE_ANALYTICS);
        try {
            for (boolean stored : new boolean[]{true, false}) {
                settings.setBoolean(UISettings.DISABLE_ANALYTICS, stored);
                StringToStringMap values = prefs.getForm().getValues();
                values.put("Send usage statistics", String.valueOf(stored));
                prefs.storeValues(values, settings);
                assertEquals(stored, settings.getBoolean(UISettings.DISABLE_ANALYTICS));
            }
        } finally {
            settings.setBoolean(UISettings.DISABLE_ANALYTICS, disabled);
        }
    }

    private static JDialog open() throws Exception {
        AbstractButton button = (AbstractButton) SwingUtils.findAllComponentsRecursively(TestApp.mainFrame(), AbstractButton.class).stream()
                .filter(b -> ((AbstractButton) b).getAction() instanceof SoapUIPreferencesFromToolbarAction).findFirst().orElseThrow();
        SwingUtilities.invokeLater(button::doClick);
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && "Preferences".equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
        }
        throw new AssertionError("no preferences dialog");
    }

    private static AbstractButton button(Component container, String text) {
        return (AbstractButton) SwingUtils.findAllComponentsRecursively(container, AbstractButton.class).stream()
                .filter(b -> text.equals(((AbstractButton) b).getText())).findFirst().orElseThrow();
    }

    private static void click(Component container, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(container, text).doClick());
    }
}
