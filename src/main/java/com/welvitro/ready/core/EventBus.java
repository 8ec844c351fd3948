/*
 * Gives the application one event bus, reached through getEventBus, that forwards register,
 * unregister and the two kinds of post to a single MBassador instance.
 */
package com.welvitro.ready.core;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import net.engio.mbassy.bus.MBassador;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application-wide event bus, backed by MBassador.
 */
public class EventBus implements ReadyApiEventBus {
    private static final Logger logger = LoggerFactory.getLogger(EventBus.class);
    private static final EventBus INSTANCE = new EventBus();

    /**
     * Exceptions thrown by handlers are logged with their cause instead of reaching the code that
     * posted the message.
     */
    private final MBassador<Object> bus = new MBassador<>(error ->
            logger.error("Error in event handler: " + error.getMessage(), error.getCause()));

    /**
     * The private constructor keeps INSTANCE as the only bus, so every subscriber and poster
     * shares it.
     */
    private EventBus() {
    }

    public static ReadyApiEventBus getEventBus() {
        return INSTANCE;
    }

    @Override
    public void register(Object listener) {
        bus.subscribe(listener);
    }

    @Override
    public void unregister(Object listener) {
        bus.unsubscribe(listener);
    }

    @Override
    public void post(Object message) {
        // publish runs the handlers on the posting thread before returning, whereas publishAsync
        // in postAsync hands the message to MBassador's own dispatch threads.
        bus.publish(message);
    }

    @Override
    public void postAsync(Object message) {
        bus.publishAsync(message);
    }
}
