package com.welvitro.soapui.ui.common.integration;

/**
 * Asks for the integration count to be recounted.
 */
public class IntegrationCallForUpdateMessage {
}
