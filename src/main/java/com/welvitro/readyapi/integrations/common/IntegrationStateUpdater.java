/*
 * Lazily created singleton that registers itself on the event bus when made and asks
 * IntegrationStateHelper to recount for each update message. Dispose unregisters it and clears the
 * instance, so a later getInstance creates and registers a fresh one.
 */
package com.welvitro.readyapi.integrations.common;

import com.welvitro.ready.core.EventBus;
import com.welvitro.soapui.ui.common.integration.IntegrationCallForUpdateMessage;
import com.welvitro.soapui.ui.common.integration.IntegrationStateHelper;

import net.engio.mbassy.listener.Handler;

/**
 * Recounts the integrations on every {@link IntegrationCallForUpdateMessage} on the event bus.
 */
public final class IntegrationStateUpdater {

    private static IntegrationStateUpdater instance;

    private IntegrationStateUpdater() {
        EventBus.getEventBus().register(this);
    }

    /**
     * Synchronized so concurrent first calls cannot create and register two updaters.
     */
    public static synchronized IntegrationStateUpdater getInstance() {
        if (instance == null) {
            instance = new IntegrationStateUpdater();
        }
        return instance;
    }

    @Handler
    public void handleCallForUpdate(IntegrationCallForUpdateMessage message) {
        IntegrationStateHelper.getInstance().update();
    }

    public synchronized void dispose() {
        EventBus.getEventBus().unregister(this);
        instance = null;
    }
}
