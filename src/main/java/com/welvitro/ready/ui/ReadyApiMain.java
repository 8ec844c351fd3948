package com.welvitro.ready.ui;

import com.eviware.soapui.ready.ProjectsReadyApiModule;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.ScannableReadyApiModule;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.ui.performance.CommonGuiDriver;
import com.welvitro.ready.ui.swing.SwingReadyApiUi;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import javafx.application.Platform;
import javafx.scene.Group;

/**
 * Starts the application: builds the injector, loads the modules, opens the main window and
 * registers the GUI driver on the platform MBean server, which then reports the program loaded.
 */
public class ReadyApiMain {
    public static final String GUI_DRIVER_NAME = "com.welvitro.ready:type=CommonGuiDriver";

    public static void main(String[] args) throws Exception {
        start();
    }

    public static SwingReadyApiUi start() throws Exception {
        Injector injector = Guice.createInjector(new ReadyApiCoreModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(ReadyApiUi.class).to(SwingReadyApiUi.class);
                bind(ModuleLicenseMapper.class).to(DefaultModuleLicenseMapper.class);
                bind(ProductInfo.class).toInstance(new ProductInfo(ReadyApiCoreModule.READY_API_VERSION));
                Multibinder.newSetBinder(binder(), ReadyApiModule.class).addBinding().to(ProjectsReadyApiModule.class);
                Multibinder.newSetBinder(binder(), ScannableReadyApiModule.class).addBinding().to(ProjectsReadyApiModule.class);
            }
        });
        // Set before any other instance is created, so code outside Guice can reach the injector
        // during startup.
        ReadyApiServiceLocator.getInstance().setInjector(injector);
        // With implicit exit off, the JavaFX runtime stays alive after its last window closes;
        // startup throws if JavaFX is already running.
        Platform.startup(() -> Platform.setImplicitExit(false));
        // JavaFX's Node class is set up here, before any window: set up at once on the JavaFX thread (a new
        // WebView) and on the event thread (a JFXPanel shown), Node and its helper class wait for each other forever.
        new Group();
        StartupTimeLogger.getInstance().markStartup();
        // A click outside an open popup only closes it, so a second click on the profile button closes its flyout.
        javax.swing.UIManager.put("PopupMenu.consumeEventOnClose", Boolean.TRUE);

        // The UI comes first: the exit action that the module scan creates needs it.
        SwingReadyApiUi ui = injector.getInstance(SwingReadyApiUi.class);
        ReadyApiInitializer initializer = injector.getInstance(ReadyApiInitializer.class);
        initializer.initModules();
        initializer.addSlmShutdownHook();

        ui.runReadyApi();
        ui.addDestroyableObject(initializer);
        // Measured from markStartup above, so it covers the modules and the main window.
        StartupTimeLogger.getInstance().logStartupTime();
        injector.getInstance(ModelItemDeletionDispatcher.class);
        // Registering the same name twice throws, so start() can run only once per JVM.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new CommonGuiDriver(), new ObjectName(GUI_DRIVER_NAME));
        // Set only after the driver is registered, so anyone who sees it set can reach the MBean.
        CommonGuiDriver.isRIALoaded = true;
        return ui;
    }
}
