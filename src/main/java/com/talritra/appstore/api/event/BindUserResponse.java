/*
 * ResultEvent subclass keeping a private BindUserDTO behind a plain getter and setter; the getter
 * returns null until the setter runs.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.BindUserDTO;

public class BindUserResponse extends ResultEvent {
    private BindUserDTO bindUser;

    public void setBindUser(BindUserDTO bindUser) {
        this.bindUser = bindUser;
    }

    public BindUserDTO getBindUser() {
        return bindUser;
    }
}
