/*
 * Keeps factories grouped under a type key, safe for concurrent add, remove and read. Readers get
 * a copy of a group, so later registrations do not change a list already returned.
 */
package com.eviware.soapui.support.factory;

import com.eviware.soapui.plugins.SoapUIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds factories by type.
 */
public class SoapUIFactoryRegistry {
    private final Map<Class<?>, List<SoapUIFactory>> factories = new ConcurrentHashMap<>();

    public void addFactory(Class<?> factoryType, SoapUIFactory factory) {
        // The group list is created on first use; adding the same factory twice keeps both
        // entries.
        factories.computeIfAbsent(factoryType, type -> new CopyOnWriteArrayList<>()).add(factory);
    }

    public void removeFactory(Class<?> factoryType, SoapUIFactory factory) {
        // For a type that has no group, the remove goes to a throwaway list and nothing changes.
        factories.getOrDefault(factoryType, new ArrayList<>()).remove(factory);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getFactories(Class<T> factoryType) {
        // The cast is unchecked, so the list holds whatever was registered under that key.
        return new ArrayList<>((List<T>) factories.getOrDefault(factoryType, new ArrayList<>()));
    }
}
