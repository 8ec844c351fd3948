// Stand-in for JxBrowser: called when a frame's document is created, before the page uses the bound objects.
package com.teamdev.jxbrowser.js;

import com.teamdev.jxbrowser.frame.Frame;

@FunctionalInterface
public interface InjectJsCallback {
    Response on(Params params);

    interface Params {
        Frame frame();
    }

    final class Response {
        private static final Response PROCEED = new Response();

        private Response() {
        }

        public static Response proceed() {
            return PROCEED;
        }
    }
}
