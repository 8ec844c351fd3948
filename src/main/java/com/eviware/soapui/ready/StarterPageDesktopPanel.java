/*
 * Shows the bundled offline starter page in an embedded web view as the workspace's desktop panel.
 * The sample project importer is registered with the browser before navigate loads the page from
 * the classpath.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.eviware.soapui.ui.DefaultSampleProjectImporter;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.JComponent;

/**
 * The workspace's panel: the starter page, whose links import the bundled sample projects through the
 * {@link DefaultSampleProjectImporter} bound to the page as window.sampleProjectImporter.
 */
@PluginPanelBuilder(targetModelItem = Workspace.class, moduleSpecific = true)
public class StarterPageDesktopPanel implements DesktopPanel {
    /**
     * Classpath resource path, resolved relative to this class with getResource.
     */
    static final String PAGE = "/starter-pages/offline/index.html";

    private final Workspace workspace;
    /**
     * Popups opened by the page go to the external browser rather than a new embedded window.
     */
    private final WebViewBasedBrowserComponent browser = WebViewBasedBrowserComponentFactory.createBrowserComponent(
            false, false, WebViewBasedBrowserComponent.PopupStrategy.EXTERNAL_BROWSER);

    public StarterPageDesktopPanel(Workspace workspace) {
        this.workspace = workspace;
        browser.addJavaScriptEventHandlerBeforeLoad("sampleProjectImporter", new DefaultSampleProjectImporter());
        browser.navigate(StarterPageDesktopPanel.class.getResource(PAGE).toExternalForm());
    }

    @Override
    public String getTitle() {
        return "Starter Page";
    }

    @Override
    public ModelItem getModelItem() {
        // Returning the workspace ties this panel to the workspace item, matching targetModelItem
        // in the annotation.
        return workspace;
    }

    @Override
    public JComponent getComponent() {
        return (JComponent) browser.getComponent();
    }
}
