package com.welvitro.ready.core.event;

/**
 * Asks the main window to rebuild its menu bar for the active module.
 */
public class RefreshModuleMenuMessage {
}
