/*
 * Result payload: a state constant, a request id, an error code and a message object.
 */
package com.talritra.appstore.api.event;

public class ResultEvent {
    
    /**
     * The state field holds one of these three values.
     */
    public static final int SUCC = 1;
    public static final int HEADER = 2;
    public static final int FAIL = 3;

    public int state;
    public int id;
    public int error;
    public Object msg;
}
