/*
 * Holds one public String value, which is null until something assigns it.
 */
package com.talritra.appstore.api.event;

public class StringHolder {
    public String value;
}
