/*
 * Holds one LoginSuccessFeedBackBean in a public field that starts out null.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.LoginSuccessFeedBackBean;

public class LoginFeedbackHolder {
    public LoginSuccessFeedBackBean loginFeedback;
}
