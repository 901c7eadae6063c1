package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.UserInfoResponse;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.fragment.ForgetPasswordFragment;
import com.talritra.appstore.view.fragment.OneClickLoginFragment;
import com.talritra.appstore.view.fragment.OtherLoginFragment;
import com.talritra.appstore.view.fragment.PasswordLoginFragment;
import com.talritra.appstore.view.fragment.PersonalCenterFragment;
import com.talritra.appstore.view.fragment.RegisterFragment;
import com.talritra.appstore.view.fragment.SmsLoginFragment;
import com.talritra.stub.BackendStub;
import com.talritra.stub.PhoneNetwork;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** One-click login, registration, the other login pages and password recovery. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private final PhoneNetwork network = BackendStub.get().phoneNetwork();

    @Before
    public void setUp() {
        Screens.startUp();
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private UserInfoResponse userInfo;

    public void onEventMainThread(UserInfoResponse response) {
        userInfo = response;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String freshPhone() {
        return "136" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static String toast(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    /** Registers a new account from the one-click page, then logs in with it on the password tab. */
    @Test
    public void registerThenLogInWithPassword() {
        Screens.logIn("13800138000", "abc12345");
        String invite = AccountManager.getInstance().getUserInfo().getUserKey();
        AccountManager.getInstance().logout();

        SubActivity activity = Screens.open(OneClickLoginFragment.class, null);
        activity.findViewById(R.id.btn_register).performClick();
        Screens.waitFor("register page", () -> activity.findViewById(R.id.btn_register) != null
                && Screens.page(activity, RegisterFragment.class).isResumed());
        String phone = freshPhone();
        type(activity, R.id.et_number_input, phone);
        type(activity, R.id.et_password, "abc12345");
        type(activity, R.id.et_text_input, invite);
        ((CheckBox) activity.findViewById(R.id.cb_user_protocol)).setChecked(true);
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitFor("the code", () -> network.lastCode(phone) != null);
        type(activity, R.id.et_code_input, network.lastCode(phone));
        activity.findViewById(R.id.btn_register).performClick();
        Screens.waitFor("registered", () -> activity.isFinishing());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(toast(R.string.register_success), ShadowToast.getTextOfLatestToast());

        AccountManager.getInstance().logout();
        SubActivity login = Screens.open(OneClickLoginFragment.class, null);
        login.findViewById(R.id.btn_other_login).performClick();
        Screens.waitFor("other login", () -> Screens.page(login, OtherLoginFragment.class).isResumed());
        ((android.support.v4.view.ViewPager) login.findViewById(R.id.vp_container)).setCurrentItem(1);
        PasswordLoginFragment page = null;
        for (android.support.v4.app.Fragment f : Screens.page(login, OtherLoginFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof PasswordLoginFragment) {
                page = (PasswordLoginFragment) f;
            }
        }
        ((EditText) page.getView().findViewById(R.id.et_number_input)).setText(phone);
        ((EditText) page.getView().findViewById(R.id.et_password)).setText("abc12345");
        page.getView().findViewById(R.id.btn_login).performClick();
        Screens.waitFor("logged in", () -> login.isFinishing());
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    /**
     * One-click login: the app sends the backend's code by SMS, the network hands it on, the polled
     * login signs the sender in; a phone with no account is sent to the register page.
     */
    @Test
    public void oneClickLoginBySendingTheCode() throws Exception {
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.SEND_SMS);
        assertTrue(oneClick("13900139003").isFinishing());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(toast(R.string.login_success), ShadowToast.getTextOfLatestToast());

        AccountManager.getInstance().logout();
        SubActivity activity = oneClick(freshPhone());
        assertTrue(Screens.page(activity, RegisterFragment.class).isAdded());
        assertEquals(toast(R.string.not_register), ShadowToast.getTextOfLatestToast());
    }

    private SubActivity oneClick(String phone) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        SubActivity activity = Screens.open(OneClickLoginFragment.class, null);
        ((CheckBox) activity.findViewById(R.id.cb_user_protocol)).setChecked(true);
        activity.findViewById(R.id.login).performClick();
        Screens.waitFor("the SMS", () -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertTrue(network.deliver(phone, sent.getDestinationAddress(), sent.getText()));
        sent.getSentIntent().send(Activity.RESULT_OK);
        Screens.waitFor("the login", () -> activity.isFinishing() || !Screens.page(activity, OneClickLoginFragment.class).isResumed());
        return activity;
    }

    /**
     * Recovery from the personal centre: a wrong code is refused, the right one leads to the new
     * password, which ends the session and opens the password tab.
     */
    @Test
    public void recoverPassword() {
        String phone = "13700137000";
        Screens.logIn(phone, "qwer1234");
        String session = AccountInfo.sessionToken;
        int sent = network.inbox(phone).size();
        SubActivity activity = Screens.open(PersonalCenterFragment.class, null);
        activity.findViewById(R.id.rl_forget_pwd).performClick();
        Screens.waitFor("recovery page", () -> activity.findViewById(R.id.btn_find_password) != null);
        type(activity, R.id.et_number_input, phone);
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitFor("the code", () -> network.inbox(phone).size() > sent);
        type(activity, R.id.et_code_input, "abcdef");
        activity.findViewById(R.id.btn_find_password).performClick();
        Screens.waitFor("refusal", () -> toast(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.et_code_input, network.lastCode(phone));
        activity.findViewById(R.id.btn_find_password).performClick();
        Screens.waitFor("new password page", () -> activity.findViewById(R.id.btn_save_password) != null);
        // The seed password again, so that other tests still log in with it.
        type(activity, R.id.et_password, "qwer1234");
        activity.findViewById(R.id.btn_save_password).performClick();
        Screens.waitFor("password tab", () -> activity.findViewById(R.id.vp_container) != null);
        assertEquals(toast(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        // Logged out here and on the backend.
        assertFalse(AccountManager.getInstance().isLoggedIn());
        EventBus.getDefault().register(this);
        int request = ApiService.getUserInfo("g", session);
        Screens.waitFor("user info", () -> userInfo != null && userInfo.id == request);
        EventBus.getDefault().unregister(this);
        assertEquals(3, userInfo.state);
    }

    /** The business errors the pages tell apart: unknown phone, taken phone, wrong invite code. */
    @Test
    public void errorRepliesShownAsThePagesMean() {
        SubActivity forget = Screens.open(ForgetPasswordFragment.class, null);
        type(forget, R.id.et_number_input, freshPhone());
        forget.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitFor("not registered", () -> toast(R.string.phone_number_not_registered).equals(ShadowToast.getTextOfLatestToast()));

        SubActivity register = Screens.open(RegisterFragment.class, null);
        type(register, R.id.et_number_input, "13800138000");
        type(register, R.id.et_password, "abc12345");
        type(register, R.id.et_text_input, "00000000");
        ((CheckBox) register.findViewById(R.id.cb_user_protocol)).setChecked(true);
        register.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitFor("taken", () -> toast(R.string.have_registered).equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_number_input, freshPhone());
        register.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitFor("wrong invite", () -> toast(R.string.invite_code_error).equals(ShadowToast.getTextOfLatestToast()));

        SubActivity sms = Screens.open(SmsLoginFragment.class, null);
        type(sms, R.id.et_number_input, freshPhone());
        ((CheckBox) sms.findViewById(R.id.cb_user_protocol)).setChecked(true);
        sms.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitFor("unknown", () -> toast(R.string.not_register).equals(ShadowToast.getTextOfLatestToast()));
    }
}
