/*
 * Keeps two lists of notifications under the object's lock. New ones go to the active list and
 * wake the single listener; postponing moves every active one to the postponed list. Readers get
 * copies.
 */
package com.welvitro.ready.core.usernotification;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the notifications for the user. Postponed notifications are kept but no longer active.
 */
@Singleton
public class UserNotificationService {
    private final List<UserNotification> activeNotifications = new ArrayList<>();
    private final List<UserNotification> postponedNotifications = new ArrayList<>();
    private volatile UserNotificationListener listener;

    public void setUserNotificationListener(UserNotificationListener listener) {
        this.listener = listener;
    }

    public void addUserNotification(UserNotification notification) {
        // Only the list change holds the lock; the listener is called outside it, so a slow
        // listener does not block other threads using the service.
        synchronized (this) {
            activeNotifications.add(notification);
        }
        // Reading the volatile field once means the null check and the call use the same listener,
        // even if another thread replaces it in between.
        UserNotificationListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onNotificationAdded();
        }
    }

    public synchronized List<UserNotification> getActiveUserNotifications() {
        // A copy, so callers can iterate while other threads add or postpone.
        return new ArrayList<>(activeNotifications);
    }

    public synchronized List<UserNotification> getPostponedUserNotifications() {
        return new ArrayList<>(postponedNotifications);
    }

    public synchronized void postponeAllNotifications() {
        // Add before clear. With two active and one postponed, the result is zero active and three
        // postponed.
        postponedNotifications.addAll(activeNotifications);
        activeNotifications.clear();
    }
}
