package com.welvitro.ready.core.usernotification;

/**
 * Told when the user notification service gets a new notification.
 */
public interface UserNotificationListener {
    /**
     * Runs on the thread that added the notification, outside the service's lock.
     */
    void onNotificationAdded();
}
