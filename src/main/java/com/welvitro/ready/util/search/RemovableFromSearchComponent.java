package com.welvitro.ready.util.search;

/**
 * A component that drops out of search results while it is hidden; it reports its visibility to
 * the listeners added here.
 */
public interface RemovableFromSearchComponent {

    void addSearchableStateListener(SearchableStateListener listener);
}
