// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tracked event: a name and its parameters.
 */
public class AnalyticsEvent {
    private final String name;
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public AnalyticsEvent(String name, Map<String, ?> parameters) {
        this.name = name;
        this.parameters.putAll(parameters);
    }

    /**
     * The parameters are given as key, value, key, value...
     */
    public AnalyticsEvent(String name, Object... keysAndValues) {
        this.name = name;
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            parameters.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }

    @Override
    public String toString() {
        return name + " " + parameters;
    }
}
