package com.eviware.soapui.impl.support;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * AncestorListener with empty methods, so a subclass overrides only what it needs.
 */
public class AncestorListenerAdapter implements AncestorListener {

    /**
     * All three callbacks are empty; a subclass overrides only the ones it needs.
     */
    @Override
    public void ancestorAdded(AncestorEvent event) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
