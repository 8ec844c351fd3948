package com.welvitro.ready.core.event;

/**
 * Posted after a module's component has been put in the main window.
 */
public class ModuleDisplayedMessage {
}
