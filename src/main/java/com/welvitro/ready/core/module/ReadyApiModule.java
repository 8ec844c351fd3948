package com.welvitro.ready.core.module;

/**
 * A module of the main window (bound into the Guice set of ReadyApiModule).
 */
public interface ReadyApiModule {
    /**
     * Compared with ModuleType ids and the default module id; changing it breaks those lookups.
     */
    String getId();

    String getName();

    ModuleType getModuleType();

    /**
     * Position among the modules; lower comes first.
     */
    int getMenuPosition();

    /**
     * Prepares the module; may run on any thread, in parallel with other modules.
     */
    void initialize() throws ModuleInitializationException;

    ModuleGui getGui();
}
