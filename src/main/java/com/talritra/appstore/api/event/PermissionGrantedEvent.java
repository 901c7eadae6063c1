/*
 * Marker class with no fields or methods, so its type is all it carries.
 */
package com.talritra.appstore.api.event;

public class PermissionGrantedEvent {
}
