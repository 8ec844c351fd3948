// Stand-in for the product's analytics hook (analytics library): the user actions it can track.
package com.eviware.soapui.analytics;

/**
 * User actions that the product reports through {@link Analytics#trackAction}.
 */
public enum ReadyApiActions {
    SELECT_MODULE,
    SHOW_LOGS,
    HIDE_LOGS,
    SHOW_CHAT_NOTIFICATION,
    EXPAND_CHAT,
    COLLAPSE_CHAT,
    SEND_MESSAGE_THROUGH_CHAT,
    OPEN_EMAIL_CLIENT,
    EXIT_WITHOUT_SAVE
}
