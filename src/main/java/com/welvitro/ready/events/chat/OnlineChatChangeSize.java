package com.welvitro.ready.events.chat;

/**
 * Posted when the online chat panel changes size, so its bounds are laid out again.
 */
public class OnlineChatChangeSize {
    private final int width;
    private final int height;

    public OnlineChatChangeSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
