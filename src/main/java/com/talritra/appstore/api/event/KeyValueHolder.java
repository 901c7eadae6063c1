/*
 * Pairs two Strings, key and value; the constructor sets both once, but both stay publicly
 * reassignable.
 */
package com.talritra.appstore.api.event;

public class KeyValueHolder {

    public String key;
    public String value;

    public KeyValueHolder(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
