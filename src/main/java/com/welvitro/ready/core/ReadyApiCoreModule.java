/*
 * Configures Guice for the application core. It reads build information once when the class loads
 * and declares the module sets. A type listener handles each class Guice injects: instances of
 * classes marked as event handlers are subscribed to the event bus, and logger-annotated fields
 * are filled. Methods marked for Swing invocation are intercepted so their bodies run on the event
 * thread. The provider methods hand out the core's registries and the shared event bus.
 */
package com.welvitro.ready.core;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.logging.ReadyApiLogger;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.slf4j.LoggerFactory;

/**
 * The Guice module of the application core: binds the services the code injects, declares the
 * module sets, subscribes {@link ReadyApiEventHandler} classes to the event bus, fills
 * {@link ReadyApiLogger} fields and runs {@link SwingInvoke} methods on the Swing thread.
 */
public class ReadyApiCoreModule extends AbstractModule {
    public static final String READY_API_NAME = "ReadyAPI";
    public static final String READY_API_VERSION;
    public static final String READY_API_BUILD_NUMBER;

    static {
        Properties buildInfo = new Properties();
        // A missing properties file leaves the properties empty, and a read failure is logged; in
        // either case the version and build number fall back to "UNKNOWN".
        try (InputStream in = ReadyApiCoreModule.class.getResourceAsStream("/readyApiBuildinfo.properties")) {
            if (in != null) {
                buildInfo.load(in);
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(ReadyApiCoreModule.class).error("Couldn't load build info", e);
        }
        READY_API_VERSION = buildInfo.getProperty("build.version", "UNKNOWN");
        READY_API_BUILD_NUMBER = buildInfo.getProperty("build.number", "UNKNOWN");
    }

    @Override
    protected void configure() {
        // Declaring both set bindings here lets the sets be injected even when no module adds
        // anything to them.
        Multibinder.newSetBinder(binder(), ReadyApiModule.class);
        Multibinder.newSetBinder(binder(), ScannableReadyApiModule.class);

        bindListener(Matchers.any(), new TypeListener() {
            @Override
            public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
                Class<? super I> rawType = type.getRawType();
                if (rawType.isAnnotationPresent(ReadyApiEventHandler.class)) {
                    // Each instance of an annotated class is subscribed to the event bus after
                    // Guice has injected it.
                    encounter.register((InjectionListener<I>) EventBus.getEventBus()::register);
                }
                // Walks up the superclass chain so that annotated fields declared in superclasses
                // are filled as well. Each logger is named after the class that declares the
                // field, so a field inherited from superclass A by subclass B gets A's logger.
                for (Class<?> c = rawType; c != null; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.isAnnotationPresent(ReadyApiLogger.class)) {
                            field.setAccessible(true);
                            encounter.register((InjectionListener<I>) instance -> setField(field, instance));
                        }
                    }
                }
            }
        });

        // On the event thread the method runs directly. Other threads block in invokeAndWait while
        // the call runs on the event thread; the result or the throwable is carried back in
        // one-element arrays, because a lambda cannot assign local variables, and the original
        // throwable is rethrown to the caller. Interception only applies to instances Guice
        // creates.
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(SwingInvoke.class), (MethodInterceptor) invocation -> {
            if (SwingUtilities.isEventDispatchThread()) {
                return invocation.proceed();
            }
            Object[] result = new Object[1];
            Throwable[] failure = new Throwable[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = invocation.proceed();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
            return result[0];
        });
    }

    /**
     * Runs when an instance is injected, after the field was made accessible in hear.
     */
    private static void setField(Field field, Object instance) {
        try {
            field.set(instance, LoggerFactory.getLogger(field.getDeclaringClass()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * These provider methods have no scope, so each injection calls them again and gets whatever
     * the core instance holds at that moment.
     */
    @Provides
    SoapUICore soapUICore() {
        return SoapUIProCore.getInstance();
    }

    @Provides
    SoapUIActionRegistry actionRegistry() {
        return SoapUIProCore.getInstance().getActionRegistry();
    }

    @Provides
    SoapUIFactoryRegistry factoryRegistry() {
        return SoapUIProCore.getInstance().getFactoryRegistry();
    }

    @Provides
    ListenerRegistry listenerRegistry() {
        return SoapUIProCore.getInstance().getListenerRegistry();
    }

    /**
     * Binds the interface to the same singleton that the static EventBus.getEventBus() returns, so
     * injected and static callers share one bus.
     */
    @Provides
    ReadyApiEventBus eventBus() {
        return EventBus.getEventBus();
    }
}
