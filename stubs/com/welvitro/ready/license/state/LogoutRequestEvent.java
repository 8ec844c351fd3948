// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.state;

/**
 * The user asked to sign out; posted on the event bus.
 */
public class LogoutRequestEvent {
    public LogoutRequestEvent(Object source) {
    }
}
