package com.eviware.soapui.support.onboarding;

/**
 * Event asking to show the startup tutorial that was put off while a licence dialog was open.
 */
public class ShowStartupTutorialMessage {
}
