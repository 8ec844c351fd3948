// Stand-in for JxBrowser: tells that a page could not be loaded.
package com.teamdev.jxbrowser.navigation.event;

public final class FrameLoadFailed {
}
