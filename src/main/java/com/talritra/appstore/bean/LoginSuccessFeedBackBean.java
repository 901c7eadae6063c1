/*
 * Serializable holder for a single webUrl returned after a successful login.
 */
package com.talritra.appstore.bean;

import java.io.Serializable;

public class LoginSuccessFeedBackBean implements Serializable {
    public String webUrl;
}
