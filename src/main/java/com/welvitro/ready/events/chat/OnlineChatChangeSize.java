package com.welvitro.ready.events.chat;

/**
 * Posted when the online chat panel changes size, so its bounds are laid out again from the panel itself.
 */
public class OnlineChatChangeSize {
    public OnlineChatChangeSize(int width, int height) {
    }
}
