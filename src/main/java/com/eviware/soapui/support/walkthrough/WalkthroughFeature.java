/*
 * Lists the features that a feature slide can introduce; each constant passes a display title and
 * a one-sentence description to its constructor, and the two getters read them back.
 */
package com.eviware.soapui.support.walkthrough;

/**
 * Features introduced by a feature slide.
 */
public enum WalkthroughFeature {
    ENDPOINT_EXPLORER("Endpoint Explorer",
            "Send a request to any endpoint and look at the response, without creating a project first.");

    private final String title;
    private final String description;

    WalkthroughFeature(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
