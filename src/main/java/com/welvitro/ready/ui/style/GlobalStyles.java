/*
 * Chooses window colors between a light set and DarkThemePalette from one theme check made when
 * the class loads, and provides a fill layout. Nested holder classes group the values by area, and
 * Toolbar and ModalDialogStyle reuse Common's values rather than repeating them.
 */
package com.welvitro.ready.ui.style;

import com.eviware.soapui.ui.common.ThemeUtils;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Colors and sizes of the main window, picked for the theme in use when the class loads.
 */
public final class GlobalStyles {

    /**
     * Read once when the class loads, so a theme change later in the run does not change any of
     * the constant colors below.
     */
    private static final boolean LIGHT = ThemeUtils.isLightTheme();

    private GlobalStyles() {
    }

    /**
     * Looked up on every call, unlike the constant colors, so it follows the current look and
     * feel.
     */
    public static Color getDefaultPanelBackgroundColor() {
        return UIManager.getColor("Panel.background");
    }

    public static Color defaultBorderColor() {
        return Common.LIGHT_BORDER_COLOR;
    }

    /**
     * A layout whose single component fills the container.
     */
    public static LayoutManager growFillLayout() {
        return new MigLayout("ins 0, fill", "[grow, fill]", "[grow, fill]");
    }

    public static final class Common {
        public static final Color ENABLED_TEXT_COLOR = LIGHT ? new Color(0x1F1F1F) : DarkThemePalette.TEXT;
        public static final Color BACKGROUND_COLOR = LIGHT ? Color.WHITE : DarkThemePalette.BACKGROUND;
        public static final Color LIGHT_BORDER_COLOR = LIGHT ? new Color(0xD9D9D9) : DarkThemePalette.BORDER;

        private Common() {
        }
    }

    public static final class Toolbar {
        public static final Color HOVERED_COLOR = LIGHT ? new Color(0xE6E6E6) : DarkThemePalette.HOVER;
        public static final Color ENABLED_TEXT_COLOR = Common.ENABLED_TEXT_COLOR;

        private Toolbar() {
        }
    }

    public static final class SplitPane {
        public static final int DEFAULT_DIVIDER_SIZE = 4;

        private SplitPane() {
        }
    }
}
