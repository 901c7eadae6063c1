/*
 * Empty event class; it declares no fields or methods of its own.
 */
package com.talritra.appstore.api.event;

public class PlaceholderEvent {
}
