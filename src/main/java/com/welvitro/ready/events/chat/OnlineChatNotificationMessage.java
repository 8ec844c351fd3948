package com.welvitro.ready.events.chat;

/**
 * Asks the online chat to show the notification with the given id.
 */
public class OnlineChatNotificationMessage {
    /**
     * Final, so the id cannot change while handlers run.
     */
    private final String notificationId;

    public OnlineChatNotificationMessage(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationId() {
        return notificationId;
    }
}
