/*
 * Collects listener classes in the order they are added, duplicates included, in a list that can
 * be added to while it is being iterated.
 */
package com.eviware.soapui.support.listener;

import com.eviware.soapui.model.iface.ReadyApiListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listener classes found by the module scan.
 */
public class ListenerRegistry {
    private final List<Class<? extends ReadyApiListener>> listenerClasses = new CopyOnWriteArrayList<>();

    public void addListener(Class<? extends ReadyApiListener> listenerClass) {
        listenerClasses.add(listenerClass);
    }
}
