package com.welvitro.servicev.event;

/**
 * Posted when the selection of virtual service items changes.
 */
public class VirtItemsSelectedMessage {
}
