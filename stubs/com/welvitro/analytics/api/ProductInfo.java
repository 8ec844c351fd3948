// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.api;

/**
 * The product that reports to analytics.
 */
public class ProductInfo {
    private final String version;

    public ProductInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
