/*
 * Tracks running tests in start order, each mapped to the action that cancels it. Every method
 * locks the instance, and cancelLoadTests cancels and drops only the entries whose key is a
 * LoadTest.
 */
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the tests that are running, each with the action that cancels it.
 */
@Singleton
public class TestMonitor {
    private final Map<ModelItem, Runnable> running = new LinkedHashMap<>();

    public synchronized void testStarted(ModelItem test, Runnable cancel) {
        // Starting the same test again replaces its cancel action, since the map is keyed by the
        // test.
        running.put(test, cancel);
    }

    public synchronized void testFinished(ModelItem test) {
        running.remove(test);
    }

    public synchronized boolean hasRunningTests() {
        return !running.isEmpty();
    }

    public synchronized void cancelLoadTests() {
        // Loops over a copy because testFinished removes entries during the loop, and a live
        // iterator would then throw ConcurrentModificationException.
        for (Map.Entry<ModelItem, Runnable> entry : new ArrayList<>(running.entrySet())) {
            if (entry.getKey() instanceof LoadTest) {
                entry.getValue().run();
                testFinished(entry.getKey());
            }
        }
    }
}
