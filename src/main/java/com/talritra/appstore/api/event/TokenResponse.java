/*
 * ResultEvent subclass keeping a private token String behind a plain getter and setter.
 */
package com.talritra.appstore.api.event;

public class TokenResponse extends ResultEvent{
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
