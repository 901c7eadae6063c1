/*
 * Wraps a single int code that the constructor sets but that stays public and reassignable.
 */
package com.talritra.appstore.api.event;

public class CodeHolder {
    public int code ;

    public CodeHolder(int code) {
        this.code = code;
    }
}
