/*
 * Keeps actions and action groups in two separate concurrent maps keyed by id, so lookups can run
 * while other threads register entries. Adding under an id that is already used replaces the
 * earlier entry, and looking up an unknown id returns null.
 */
package com.eviware.soapui.support.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the application's actions and action groups by id.
 */
public class SoapUIActionRegistry {
    private final Map<String, SoapUIAction<?>> actions = new ConcurrentHashMap<>();
    private final Map<String, SoapUIActionGroup<?>> actionGroups = new ConcurrentHashMap<>();

    public void addAction(String id, SoapUIAction<?> action) {
        actions.put(id, action);
    }

    public SoapUIAction getAction(String id) {
        return actions.get(id);
    }

    public void addActionGroup(SoapUIActionGroup<?> group) {
        actionGroups.put(group.getId(), group);
    }

    public SoapUIActionGroup getActionGroup(String id) {
        return actionGroups.get(id);
    }
}
