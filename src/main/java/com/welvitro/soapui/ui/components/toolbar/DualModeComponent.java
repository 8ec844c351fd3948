package com.welvitro.soapui.ui.components.toolbar;

/**
 * A toolbar component that sizes itself; the toolbar builder leaves its size alone.
 */
public interface DualModeComponent {
}
