package com.welvitro.ready.core.usernotification;

import java.util.Date;

/**
 * A message for the user shown in the notifications dialog.
 */
public class UserNotification {
    private final String title;
    private final String description;
    private final Date date;
    /**
     * Volatile so a change made on one thread is seen by others without locking; no other field is
     * ever reassigned.
     */
    private volatile boolean checked;

    public UserNotification(String title, String description, Date date) {
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    /**
     * True once the user has opened the notification.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
