package com.eviware.soapui.ui;

import java.awt.Color;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WebUICallbackTest {

    @Test
    void darkThemeFollowsTheLookAndFeelBackground() {
        WebUICallback callback = new WebUICallback() {
        };
        Object background = UIManager.get("Panel.background");
        try {
            UIManager.put("Panel.background", new Color(0x2b2b2b));
            assertTrue(callback.isDarkThemeEnabled());
            UIManager.put("Panel.background", new Color(0xeeeeee));
            assertFalse(callback.isDarkThemeEnabled());
        } finally {
            UIManager.put("Panel.background", background);
        }
    }
}
