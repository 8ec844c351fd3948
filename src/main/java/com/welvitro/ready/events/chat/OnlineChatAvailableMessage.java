package com.welvitro.ready.events.chat;

/**
 * Posted when the online chat page has loaded and the chat can be used.
 */
public class OnlineChatAvailableMessage {
}
