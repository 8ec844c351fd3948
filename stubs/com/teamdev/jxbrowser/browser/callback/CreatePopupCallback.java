// Stand-in for JxBrowser: asked before a page opens a popup; the stand-in only supports suppressing it.
package com.teamdev.jxbrowser.browser.callback;

@FunctionalInterface
public interface CreatePopupCallback {
    Response on(Params params);

    interface Params {
        String targetUrl();
    }

    final class Response {
        private static final Response SUPPRESS = new Response();

        private Response() {
        }

        public static Response suppress() {
            return SUPPRESS;
        }
    }
}
