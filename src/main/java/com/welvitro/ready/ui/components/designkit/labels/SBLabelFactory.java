/*
 * Static entry points that each return an SBLabelFactory.Builder preset with text and a font
 * supplier, and some with a size or color. The caller may change size, color and enabled state.
 * build then creates the SBLabel, derives the supplied font at the chosen point size and applies
 * the color only when one is set.
 */
package com.welvitro.ready.ui.components.designkit.labels;

import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Font;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Builders of {@link SBLabel}s. Default labels show their text in upper case; the weight, size,
 * color and enabled state are set on the builder.
 */
public final class SBLabelFactory {

    private SBLabelFactory() {
    }

    public static Builder createDefaultLabel(String text) {
        // Locale.ROOT makes the upper-casing the same under every default locale, so an "i" never
        // becomes a dotted capital.
        return new Builder(text.toUpperCase(Locale.ROOT), FontFactory::createRegular);
    }

    public static Builder createDefaultLabelNoUppercase(String text) {
        return new Builder(text, FontFactory::createRegular);
    }

    public static Builder createBoldLabel(String text) {
        return new Builder(text, FontFactory::createBold);
    }

    public static Builder createSemiboldH5BodyTextNeutral1Label(String text) {
        return new Builder(text, FontFactory::createSemibold)
                .labelSize(LabelSize.H5)
                .foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1);
    }

    public static Builder createNoUppercaseBodyTextNeutral1Label(String text) {
        return createDefaultLabelNoUppercase(text).foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1);
    }

    public static Builder createLabelWithIcon(Icon icon) {
        // An icon-only label with null text.
        Builder builder = new Builder(null, FontFactory::createRegular);
        builder.icon = icon;
        return builder;
    }

    public static final class Builder {
        private final String text;
        /**
         * Called at each build, so every label gets a font from FontFactory at that moment.
         */
        private final Supplier<Font> font;
        private Icon icon;
        /**
         * Defaults to REGULAR, 12 points.
         */
        private LabelSize labelSize = LabelSize.REGULAR;
        /**
         * Null keeps the look and feel's label color.
         */
        private LabelForegroundColor foregroundColor;
        private boolean enabled = true;

        private Builder(String text, Supplier<Font> font) {
            this.text = text;
            this.font = font;
        }

        public Builder labelSize(LabelSize labelSize) {
            this.labelSize = labelSize;
            return this;
        }

        public Builder foregroundColor(LabelForegroundColor foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SBLabel build() {
            SBLabel label = new SBLabel(text);
            label.setIcon(icon);
            // deriveFont(float) changes only the size and keeps the style, so a semibold font
            // stays semibold at 16 points for H5.
            label.setFont(font.get().deriveFont(labelSize.getFontSize()));
            if (foregroundColor != null) {
                label.setForeground(foregroundColor.getColor());
            }
            label.setEnabled(enabled);
            return label;
        }
    }
}
