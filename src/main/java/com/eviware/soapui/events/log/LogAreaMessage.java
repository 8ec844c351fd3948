package com.eviware.soapui.events.log;

/**
 * Event asking the main window to show its log area; posted when an error is logged.
 */
public class LogAreaMessage {
}
