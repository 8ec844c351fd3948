package com.welvitro.ready.util.search;

/**
 * A component that drops out of search results while it is hidden.
 */
public interface RemovableFromSearchComponent {
}
