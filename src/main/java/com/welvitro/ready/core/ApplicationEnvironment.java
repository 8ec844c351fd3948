package com.welvitro.ready.core;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

/**
 * Static access to the application core and what it holds.
 */
public class ApplicationEnvironment {
    /**
     * Volatile so a desktop set on one thread is seen by readers on others. Null until setDesktop
     * runs.
     */
    private static volatile SoapUIDesktop desktop;

    private ApplicationEnvironment() {
    }

    /**
     * Each getter asks the core instance on every call, so nothing is cached here.
     */
    public static SoapUIProCore getSoapUICore() {
        return SoapUIProCore.getInstance();
    }

    public static Settings getSettings() {
        return getSoapUICore().getSettings();
    }

    public static Workspace getWorkspace() {
        return getSoapUICore().getWorkspace();
    }

    public static SoapUIDesktop getDesktop() {
        return desktop;
    }

    /**
     * Called by the module that shows the desktop of model item panels.
     */
    public static void setDesktop(SoapUIDesktop soapUIDesktop) {
        desktop = soapUIDesktop;
    }

    public static String getDefaultModuleId() {
        return getSoapUICore().getDefaultModuleId();
    }

    public static boolean isBrowserDisabled() {
        return getSoapUICore().isBrowserDisabled();
    }
}
