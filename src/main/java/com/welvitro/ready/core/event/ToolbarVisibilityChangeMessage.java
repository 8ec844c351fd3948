package com.welvitro.ready.core.event;

/**
 * Tells whether the main toolbar should now be shown.
 */
public class ToolbarVisibilityChangeMessage {
    /**
     * Final, so every handler, async or not, sees the same value.
     */
    private final boolean visible;

    public ToolbarVisibilityChangeMessage(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
