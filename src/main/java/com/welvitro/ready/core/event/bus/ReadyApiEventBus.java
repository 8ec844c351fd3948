package com.welvitro.ready.core.event.bus;

/**
 * Publish/subscribe bus for application messages; handlers are methods annotated with
 * {@link net.engio.mbassy.listener.Handler}.
 */
public interface ReadyApiEventBus {
    void register(Object listener);

    void unregister(Object listener);

    void post(Object message);

    /**
     * Handlers may run on another thread after this call returns.
     */
    void postAsync(Object message);
}
