/*
 * Checks the Preferences dialog opened from its toolbar button. Cancel must discard a toggled
 * intro checkbox, and OK must store it. The usage-statistics checkbox must stay hidden, and
 * clicking it anyway must leave its stored value as it was. Both settings are read first and
 * written back in finally.
 */
package com.welvitro.ready.ui.actions.preferences;

import com.eviware.soapui.actions.SoapUIPreferencesFromToolbarAction;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;

import java.awt.*;
import java.util.function.Predicate;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import static com.eviware.soapui.settings.UISettings.*;
import static org.junit.jupiter.api.Assertions.*;

class UIPrefsProTest {
    private static final String INTRO = "Show the intro screen at start";
    /**
     * String.valueOf keeps buttons with null text from failing the startsWith check.
     */
    private static final Predicate<AbstractButton> USAGE = b -> String.valueOf(b.getText()).startsWith("Send anonymous usage");

    @Test
    void okStoresThePageAndKeepsTheHiddenUsageValueWhileCancelKeepsAll() throws Exception {
        TestApp.start();
        Settings settings = ApplicationEnvironment.getSettings();
        boolean intro = settings.getBoolean(SHOW_INTRO_SCREEN);
        boolean noUsage = settings.getBoolean(DISABLE_ANALYTICS);
        try {
            JDialog dialog = open();
            assertFalse(button(dialog, USAGE).isVisible(), "usage statistics need a Pro licence");
            click(dialog, b -> INTRO.equals(b.getText()));
            click(dialog, b -> "Cancel".equals(b.getText()));
            assertFalse(dialog.isShowing());
            assertEquals(intro, settings.getBoolean(SHOW_INTRO_SCREEN));

            // Storing true first means a click on the hidden box that reached the setting would
            // show up as false after OK.
            settings.setBoolean(DISABLE_ANALYTICS, true);
            dialog = open();
            // The reopened dialog must show the stored value, proving Cancel saved nothing.
            assertEquals(intro, button(dialog, b -> INTRO.equals(b.getText())).isSelected());
            click(dialog, b -> INTRO.equals(b.getText()));
            click(dialog, USAGE);
            click(dialog, b -> "OK".equals(b.getText()));
            assertEquals(!intro, settings.getBoolean(SHOW_INTRO_SCREEN));
            assertTrue(settings.getBoolean(DISABLE_ANALYTICS));
        } finally {
            settings.setBoolean(SHOW_INTRO_SCREEN, intro);
            settings.setBoolean(DISABLE_ANALYTICS, noUsage);
        }
    }

    private static JDialog open() throws Exception {
        // The toolbar button is found by its Action type. invokeLater keeps the test thread free
        // while the dialog is open, and the loop polls up to 100 times, 100 ms apart.
        SwingUtilities.invokeLater(button(TestApp.mainFrame(), b -> b.getAction() instanceof SoapUIPreferencesFromToolbarAction)::doClick);
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && "Preferences".equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
        }
        throw new AssertionError("no preferences dialog");
    }

    private static AbstractButton button(Component container, Predicate<AbstractButton> test) {
        // orElseThrow fails with NoSuchElementException when no button matches.
        return SwingUtils.findAllComponentsRecursively(container, AbstractButton.class).stream()
                .map(AbstractButton.class::cast).filter(test).findFirst().orElseThrow();
    }

    private static void click(Component container, Predicate<AbstractButton> test) throws Exception {
        SwingUtilities.invokeAndWait(button(container, test)::doClick);
    }
}
