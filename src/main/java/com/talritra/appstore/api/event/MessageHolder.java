/*
 * Carries an int code and a String message, each through its own getter and setter pair; until
 * they are set, code reads 0 and message reads null.
 */
package com.talritra.appstore.api.event;

public class MessageHolder {
    private int    code;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
