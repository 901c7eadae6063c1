/*
 * ResultEvent subclass keeping a private LoginDTO behind a plain getter and setter; the getter
 * returns null until the setter has run.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.LoginDTO;

public class LoginResponse extends ResultEvent {
    private LoginDTO login;

    public LoginDTO getLogin() {
        return login;
    }

    public void setLogin(LoginDTO login) {
        this.login = login;
    }
}
