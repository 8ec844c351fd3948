// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.state;

/**
 * The application is shutting down, so licence sessions are to be closed; posted on the event bus.
 */
public class SlmShutdownRequestEvent {
}
