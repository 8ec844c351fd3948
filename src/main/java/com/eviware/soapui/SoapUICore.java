package com.eviware.soapui;

import com.eviware.soapui.actions.ApplyProxyToolbarButton;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.impl.actions.WorkspaceImplActionGroup;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.core.module.ModuleType;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application core: the settings (kept in settings.xml of the user's settings folder), the
 * workspace, the action, factory and listener registries and the plugin manager.
 */
public class SoapUICore {
    public static final String SETTINGS_FILE_NAME = "settings.xml";
    public static final String DEFAULT_WORKSPACE_FILE_NAME = "default-workspace.xml";
    /**
     * Setting holding the path of the workspace file opened at start.
     */
    public static final String CURRENT_WORKSPACE = "CurrentWorkspace";
    public static final String BROWSER_DISABLED_PROPERTY = "readyapi.browser.disabled";
    private static final Logger log = LoggerFactory.getLogger(SoapUICore.class);

    /**
     * Declared before pluginManager, so factoryRegistry already exists when PluginManager gets it.
     */
    private final XmlSettings settings = new XmlSettings();
    private final File settingsFile;
    private final SoapUIActionRegistry actionRegistry = new SoapUIActionRegistry();
    private final SoapUIFactoryRegistry factoryRegistry = new SoapUIFactoryRegistry();
    private final ListenerRegistry listenerRegistry = new ListenerRegistry();
    private final PluginManager pluginManager = new PluginManager(factoryRegistry);
    private WorkspaceImpl workspace;

    protected SoapUICore() {
        File folder = ReadyApiPaths.userSettingsDir().toFile();
        settingsFile = new File(folder, SETTINGS_FILE_NAME);
        // With no settings file every setting reads as its default.
        if (settingsFile.exists()) {
            try {
                // A failed load leaves the settings empty: load parses and checks the root before
                // storing anything.
                settings.load(settingsFile);
            } catch (IOException e) {
                log.error("Could not read the settings, using defaults", e);
            }
        }
        // Runs after the settings are loaded, so the proxy system properties match them before any
        // request.
        ApplyProxyToolbarButton.applyProxy(settings);
        actionRegistry.addActionGroup(new WorkspaceImplActionGroup());
    }

    public Settings getSettings() {
        return settings;
    }

    public void saveSettings() throws IOException {
        // Writes every setting held in memory, including imported ones; until then changes live
        // only in memory.
        settings.save(settingsFile);
        log.info("Saved settings to [{}]", settingsFile);
    }

    /**
     * Reads the settings of another settings file into the current ones.
     */
    public void importSettings(File file) throws IOException {
        // Settings with the same id are replaced; all others are kept. Nothing is written to disk
        // here.
        settings.load(file);
        log.info("Imported settings from [{}]", file);
    }

    /**
     * The workspace, loaded on first use from the file the settings name, or the default workspace
     * file of the settings folder.
     */
    public synchronized Workspace getWorkspace() {
        if (workspace == null) {
            // The default workspace file sits beside settings.xml in the user's settings folder.
            String defaultPath = new File(settingsFile.getParentFile(), DEFAULT_WORKSPACE_FILE_NAME).getPath();
            workspace = new WorkspaceImpl(new File(settings.getString(CURRENT_WORKSPACE, defaultPath)));
        }
        return workspace;
    }

    /**
     * The module shown at start: the projects module.
     */
    public String getDefaultModuleId() {
        return ModuleType.SOAPUI_NG.getId();
    }

    /**
     * True when the system property {@value #BROWSER_DISABLED_PROPERTY} is "true".
     */
    public boolean isBrowserDisabled() {
        // Boolean.getBoolean reads a system property, not a setting; only "true" in any case
        // counts.
        return Boolean.getBoolean(BROWSER_DISABLED_PROPERTY);
    }

    public SoapUIActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public SoapUIFactoryRegistry getFactoryRegistry() {
        return factoryRegistry;
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
