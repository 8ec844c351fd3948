// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.api;

/**
 * Who the analytics data belongs to; position and company may be null.
 */
public interface UserIdentificationInformation {
    String getUserId();

    String getPosition();

    String getCompany();
}
