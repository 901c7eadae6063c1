/*
 * ResultEvent subclass carrying one int value; the no-argument constructor leaves it at 0.
 */
package com.talritra.appstore.api.event;

public class IntValueResponse extends ResultEvent {
    public int value ;

    public IntValueResponse(int value) {
        this.value = value;
    }

    public IntValueResponse() {
    }
}
