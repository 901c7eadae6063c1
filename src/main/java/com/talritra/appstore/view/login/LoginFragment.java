package com.talritra.appstore.view.login;

import android.support.v4.app.Fragment;

import com.talritra.appstore.view.fragment.PasswordLoginFragment;
import com.talritra.appstore.view.fragment.SmsLoginFragment;

/**
 * The login pages of OtherLoginFragment's tabs: mode 0 logs in with an SMS code, mode 1 with
 * the password.
 */
public class LoginFragment {

    public static Fragment newInstance(int mode) {
        return mode == 0 ? new SmsLoginFragment() : new PasswordLoginFragment();
    }
}
