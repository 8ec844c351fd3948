/*
 * Fluent builder for SBButton. A static factory fixes whether the button is primary and its
 * starting size. Setters record text, action and size, and build applies them in a fixed order:
 * the action, then the text, then the icon with its tooltip, then the primary colors.
 */
package com.welvitro.ready.ui.components.designkit.buttons;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.style.GlobalColors;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Builds {@link SBButton}s: primary (filled with the primary color), secondary (the look and
 * feel's button) and icon-only buttons. The action is applied before the text, so a text set
 * here wins over the action's name.
 */
public class SBButtonBuilder {

    /**
     * Fixed by the factory method; size can still change through setSize.
     */
    private final boolean primary;
    private ButtonSize size;
    private Icon icon;
    private String toolTip;
    private String text;
    private Action action;

    private SBButtonBuilder(boolean primary, ButtonSize size) {
        this.primary = primary;
        this.size = size;
    }

    /**
     * Without a size, buttons are MEDIUM, 32 pixels high.
     */
    public static SBButtonBuilder createPrimaryButton() {
        return createPrimaryButton(ButtonSize.MEDIUM);
    }

    public static SBButtonBuilder createPrimaryButton(ButtonSize size) {
        return new SBButtonBuilder(true, size);
    }

    public static SBButtonBuilder createSecondaryButton() {
        return createSecondaryButton(ButtonSize.MEDIUM);
    }

    public static SBButtonBuilder createSecondaryButton(ButtonSize size) {
        return new SBButtonBuilder(false, size);
    }

    /**
     * Icon buttons are secondary and MEDIUM. The icon is loaded when the builder is made, not when
     * build runs.
     */
    public static SBButtonBuilder createIconButton(ImagePath iconPath, String toolTip) {
        SBButtonBuilder builder = new SBButtonBuilder(false, ButtonSize.MEDIUM);
        builder.icon = ImageLoaderSingleton.INSTANCE.load(iconPath);
        builder.toolTip = toolTip;
        return builder;
    }

    public SBButtonBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public SBButtonBuilder setAction(Action action) {
        this.action = action;
        return this;
    }

    public SBButtonBuilder setSize(ButtonSize size) {
        this.size = size;
        return this;
    }

    public SBButton build() {
        SBButton button = new SBButton(size);
        if (action != null) {
            // setAction copies the action's name into the text, so the text set afterwards
            // replaces it.
            button.setAction(action);
        }
        if (text != null) {
            button.setText(text);
        }
        if (icon != null) {
            // Hiding the action text leaves only the icon visible; the tooltip is set in this case
            // only.
            button.setHideActionText(true);
            button.setIcon(icon);
            button.setToolTipText(toolTip);
        }
        if (primary) {
            // Primary colors are set last, so nothing applied earlier in build resets them.
            button.setBackground(GlobalColors.PRIMARY_COLOR);
            button.setForeground(GlobalColors.PRIMARY_TEXT_COLOR);
        }
        return button;
    }
}
