package com.welvitro.ready.util.search;

/**
 * Told when a searchable component is shown or hidden.
 */
public interface SearchableStateListener {

    /**
     * Called with the new visibility each time the component is shown or hidden.
     */
    void stateChanged(boolean visible);
}
