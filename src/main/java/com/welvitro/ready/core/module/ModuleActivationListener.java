package com.welvitro.ready.core.module;

/**
 * Told when the display dispatcher activates a module.
 */
public interface ModuleActivationListener {
    /**
     * Called synchronously from setActiveModule, even when the same module is set again.
     */
    void moduleActivated(ReadyApiModule module);
}
