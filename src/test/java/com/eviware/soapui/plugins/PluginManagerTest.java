/*
 * Loads a plugin, built in the test, into the running main window and unloads it again. The
 * plugin's two factories add a log tab and a top-bar button. After loading, the tab must exist and
 * the button must sit in the same row as Endpoint Explorer and before it. Unloading must remove
 * both and bring the registry's log-tab factory count back to its starting value. Plugin calls run
 * on the event thread through edt and are followed by flush before checking.
 */
package com.eviware.soapui.plugins;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.support.log.TabbedLog4JMonitor;
import com.welvitro.ready.ui.swing.LogTabFactory;
import com.welvitro.ready.ui.swing.TopBarButtonFactory;

import java.awt.Component;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.swing.MainWindowShellTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Its factories are outside the scanned packages: only the plugin brings them in. */
class PluginManagerTest {

    @Test
    void loadingAPluginAddsItsLogTabAndTopBarButtonAndUnloadingRemovesThem() throws Exception {
        JFrame frame = start();
        JLabel content = new JLabel("plugin log");
        LogTabFactory tabFactory = new LogTabFactory() {
            // The same label is added and later removed, so disposing takes out exactly the
            // component that was added.
            public void createLogArea(TabbedLog4JMonitor monitor) { monitor.addTab("Plugin Log", content); }
            public void disposeLogArea(TabbedLog4JMonitor monitor) { monitor.remove(content); }
        };
        TopBarButtonFactory buttonFactory = (token, user) -> new JButton("Plugin Button");
        Plugin plugin = new Plugin() {
            public PluginInfo getInfo() { return new PluginInfo("test-plugin"); }
            public List<SoapUIFactory> getFactories() { return List.of(tabFactory, buttonFactory); }
        };
        PluginManager manager = SoapUIProCore.getInstance().getPluginManager();
        TabbedLog4JMonitor monitor = find(frame.getRootPane(), TabbedLog4JMonitor.class, m -> true);
        // Baseline used after unloading to check that the factory is unregistered, not only that
        // its tab is gone.
        int registered = SoapUIProCore.getInstance().getFactoryRegistry().getFactories(LogTabFactory.class).size();
        edt(() -> manager.loadPlugin(plugin));
        flush();
        // An index above 0 means the tab came after at least one tab already present.
        assertTrue(monitor.indexOfTab("Plugin Log") > 0);
        JButton explorer = find(frame.getRootPane(), JButton.class, b -> "Endpoint Explorer".equals(b.getText()));
        // Children of the row that holds Endpoint Explorer; the plugin button must be found among
        // them at a lower index.
        List<Component> right = Arrays.asList(explorer.getParent().getComponents());
        int index = right.indexOf(find(explorer.getParent(), JButton.class, b -> "Plugin Button".equals(b.getText())));
        assertTrue(index >= 0 && index < right.indexOf(explorer));

        edt(() -> manager.unloadPlugin(plugin));
        flush();
        assertEquals(-1, monitor.indexOfTab("Plugin Log"));
        assertNull(find(frame.getRootPane(), JButton.class, b -> "Plugin Button".equals(b.getText())));
        assertEquals(registered, SoapUIProCore.getInstance().getFactoryRegistry().getFactories(LogTabFactory.class).size());
    }
}
