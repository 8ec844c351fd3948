/*
 * Checks module loading with a real ReadyApiInitializer and ModuleLoader against a classpath scan
 * limited to this class and the plugin annotation types. Module records which threads call getName
 * and fails in getPanelBuilderRegistry when named Broken. The first test uses this to see where
 * loading runs, that the failure is logged and the rest stay in order, and what a module's
 * registry builds. The second loads one module with a bound global factory registry to see which
 * panel builder goes where.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.plugins.LoaderBase;
import com.eviware.soapui.plugins.auto.*;
import com.eviware.soapui.ready.*;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.google.inject.Guice;
import com.welvitro.ready.core.*;

import java.io.*;
import java.lang.annotation.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.jupiter.api.Test;
import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.util.*;

import static org.junit.jupiter.api.Assertions.*;

public class ReadyApiInitializerTest {

    @Retention(RetentionPolicy.RUNTIME)
    @AutoFactory
    public @interface PluginMissing {
    }

    /**
     * With moduleSpecific = true, the second test expects this builder only in the loading
     * module's own registry, which then builds exactly OwnPanel.
     */
    @PluginMissing
    @PluginPanelBuilder(targetModelItem = Module.class, moduleSpecific = true)
    public static class OwnPanel extends ModelItemDesktopPanel {
        public OwnPanel(Module module) {
            super(module);
        }
    }

    /**
     * Without moduleSpecific its builder is registered globally: the second test finds it as the
     * only PanelBuilderFactory there and gets a SharedPanel from it.
     */
    @PluginPanelBuilder(targetModelItem = Module.class)
    public static class SharedPanel extends OwnPanel {
        public SharedPanel(Module module) {
            super(module);
        }
    }

    /** A module, and the item its panels are for; the registry of Broken fails. */
    public static class Module extends ProjectsReadyApiModule implements ModelItem {
        /**
         * A concurrent set, because getName may be called from several pool threads at once; the
         * first test requires every recorded thread to be a ForkJoinWorkerThread.
         */
        final Set<Thread> threads = ConcurrentHashMap.newKeySet();
        private final String name;

        public Module(String name) {
            this.name = name;
        }

        public String getName() {
            threads.add(Thread.currentThread());
            return name;
        }

        public ModelItem getParent() {
            return null;
        }

        public List<ModelItem> getChildren() {
            return List.of();
        }

        @Override
        public ReadyApiPanelBuilderRegistry getPanelBuilderRegistry() {
            // Throwing here sends exactly this module down the initializer's failure path.
            if (name.equals("Broken")) {
                throw new IllegalStateException(name);
            }
            return super.getPanelBuilderRegistry();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Only classes matching this test's name and plugins.auto types whose names begin with Plugin
     * are scanned, so the nested panels and the annotation types they use are what the scan finds.
     */
    private static Reflections scan() {
        return new Reflections(new ConfigurationBuilder()
                .addUrls(ClasspathHelper.forClass(ReadyApiInitializerTest.class), ClasspathHelper.forClass(PluginPanelBuilder.class))
                .filterInputsBy(new FilterBuilder().includePattern(".*ReadyApiInitializerTest.*").includePattern(".*plugins.auto.Plugin.*"))
                .setScanners(new LoaderBase.TypeAnnotationsScanner(), new SubTypesScanner()));
    }

    @Test
    void modulesLoadInParallelInTheirOrderAndAFailingOneIsLeftOut() throws Exception {
        List<Module> modules = List.of(new Module("A"), new Module("Broken"), new Module("B"), new Module("C"));
        ReadyApiInitializer initializer = new ReadyApiInitializer();
        // A LinkedHashSet keeps A, Broken, B, C in this order, which the logged list [A, B, C]
        // checks.
        initializer.setModules(new LinkedHashSet<>(modules), Guice.createInjector());
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Installed before initModules and cleared in finally together with the restored stderr,
        // so neither leaks into later tests.
        ReadyApiScannedReflectionsProvider.setReflections(scan());
        try {
            // The failure and the incomplete-load summary are checked only through the text
            // captured here.
            System.setErr(new PrintStream(log, true));
            initializer.initModules();
        } finally {
            System.setErr(err);
            ReadyApiScannedReflectionsProvider.setReflections(null);
        }
        for (String line : List.of("Failed to load module [Broken]", "Only 3 of 4 modules", "Modules loaded (incomplete): [A, B, C]")) {
            assertTrue(log.toString().contains(line), log::toString);
        }
        // Any getName call made during loading on the test thread would fail this; loading is
        // expected on fork-join workers.
        assertTrue(modules.stream().flatMap(module -> module.threads.stream()).allMatch(ForkJoinWorkerThread.class::isInstance));
        // Module C, loaded after Broken failed, still gets its module-specific OwnPanel builder.
        assertInstanceOf(OwnPanel.class, modules.get(3).getPanelBuilderRegistry().buildDesktopPanel(modules.get(3)));
    }

    @Test
    void moduleSpecificPanelBuildersGoOnlyToTheirModuleAndPluginAnnotationsFindTheirFactory() throws Exception {
        SoapUIFactoryRegistry global = new SoapUIFactoryRegistry();
        Module module = new Module("Own");
        // Binding the global registry to a known instance lets the test inspect what loadModule
        // registered there.
        Guice.createInjector(binder -> binder.bind(SoapUIFactoryRegistry.class).toInstance(global))
                .getInstance(ModuleLoader.class).loadModule(module, scan());
        List<PanelBuilderFactory> factories = global.getFactories(PanelBuilderFactory.class);
        assertEquals(1, factories.size());
        assertInstanceOf(SharedPanel.class, factories.get(0).buildDesktopPanel(module));
        // Comparing getClass, unlike assertInstanceOf, rules out SharedPanel, which extends
        // OwnPanel.
        assertEquals(OwnPanel.class, module.getPanelBuilderRegistry().buildDesktopPanel(module).getClass());
    }
}
