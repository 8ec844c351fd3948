package com.eviware.soapui.support.listener;

import com.eviware.soapui.model.iface.ReadyApiListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listener classes found by the module scan; model items ask it for new instances of the listeners
 * of a type.
 */
public class ListenerRegistry {
    private final List<Class<? extends ReadyApiListener>> listenerClasses = new CopyOnWriteArrayList<>();

    public void addListener(Class<? extends ReadyApiListener> listenerClass) {
        listenerClasses.add(listenerClass);
    }

    /**
     * New instances (no-argument constructor) of the registered classes that implement the listener type.
     */
    public <T> List<T> getListeners(Class<T> listenerType) {
        List<T> result = new ArrayList<>();
        for (Class<? extends ReadyApiListener> listenerClass : listenerClasses) {
            if (listenerType.isAssignableFrom(listenerClass)) {
                try {
                    result.add(listenerType.cast(listenerClass.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create listener " + listenerClass.getName(), e);
                }
            }
        }
        return result;
    }
}
