package com.eviware.soapui.plugins;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;

/**
 * Wraps plugin objects so that methods marked {@link UsePluginClassloader} run with the plugin's
 * class loader as context class loader.
 */
public class PluginProxies {

    private PluginProxies() {
    }

    /**
     * Returns a proxy over all interfaces of the object when one of their methods is marked,
     * otherwise the object itself.
     */
    public static Object proxyIfApplicable(Object object) {
        // The proxy implements only interfaces, so callers must use the object through one of
        // them, not through its class.
        List<Class<?>> interfaces = ClassUtils.getAllInterfaces(object.getClass());
        boolean marked = interfaces.stream().flatMap(type -> List.of(type.getMethods()).stream())
                .anyMatch(method -> method.isAnnotationPresent(UsePluginClassloader.class));
        if (!marked) {
            return object;
        }
        // The loader that defined the object's class is taken as the plugin's loader.
        ClassLoader pluginClassLoader = object.getClass().getClassLoader();
        return Proxy.newProxyInstance(pluginClassLoader, interfaces.toArray(new Class<?>[0]),
                (proxy, method, args) -> invoke(object, method, args, pluginClassLoader));
    }

    private static Object invoke(Object object, Method method, Object[] args, ClassLoader pluginClassLoader) throws Throwable {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // Unmarked methods keep the caller's context class loader.
        if (method.isAnnotationPresent(UsePluginClassloader.class)) {
            thread.setContextClassLoader(pluginClassLoader);
        }
        try {
            return method.invoke(object, args);
        } catch (InvocationTargetException e) {
            // Rethrows what the method itself threw, so callers see the plugin's exception instead
            // of the reflection wrapper.
            throw e.getCause();
        } finally {
            // Restored even when the method throws, so the plugin loader never stays on the thread
            // afterwards.
            thread.setContextClassLoader(previous);
        }
    }
}
