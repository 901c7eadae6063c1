package com.talritra.appstore.api.event;

/**
 * Marker event with no payload.
 */
public class EmptyMarkerEvent {
}
