/*
 * Logs the user in with a phone number and password inside a parent OtherLoginFragment. The form
 * is filled from the device's phone number, and it validates the inputs before it sends a login
 * request. The matching LoginResponse, delivered on the main thread through EventBus, stores the
 * session data. It then reports the push client id, hands on any feedback from the parent and
 * closes the hosting activity. On failure it shows an error message instead. The fragment
 * registers on the bus when the view is created and unregisters when the view is destroyed.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.LoginFeedbackHolder;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.bean.LoginSuccessFeedBackBean;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.widget.SimpleTextWatcher;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

public class PasswordLoginFragment extends com.talritra.appstore.view.base.BaseFragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private CheckBox passwordVisibleCheck;
    /**
     * Id of the last login request sent. LoginResponse events with other ids are ignored.
     */
    private int loginRequestId;
    private Context appContext = BaseApplication.getInstance();
    /**
     * Generated once each time the view is created. Every login attempt from that view sends the
     * same value.
     */
    private String requestSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every onCreateView, even when rootView is reused. It is paired
        // with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        requestSign = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_password_login, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);
        phoneInput = (EditText) rootView.findViewById(R.id.et_number_input);
        phoneInput.setHint(R.string.phone_number);
        phoneInput.setText(AppUtils.getPhoneNumber(getBaseActivity()));
        final ImageView phoneDeleteView = (ImageView) rootView.findViewById(R.id.iv_number_delete);
        phoneDeleteView.setOnClickListener(this);
        // The clear button shows at first only when a phone number was prefilled. After that, the
        // text watcher hides it (INVISIBLE) whenever the field is empty.
        if (!AppUtils.getPhoneNumber(getBaseActivity()).isEmpty()) {
            phoneDeleteView.setVisibility(View.VISIBLE);
        }
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                phoneDeleteView.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        passwordInput.setHint(R.string.password);
        final ImageView passwordDeleteView = (ImageView) rootView.findViewById(R.id.iv_password_delete);
        passwordDeleteView.setOnClickListener(this);
        passwordVisibleCheck = (CheckBox) rootView.findViewById(R.id.cb_visible);
        passwordVisibleCheck.setOnClickListener(this);
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                passwordDeleteView.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        rootView.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_main:
                AppUtils.hideSoftInput(getBaseActivity().getWindow());
                break;
            case R.id.btn_login:
                submitLogin();
                break;
            case R.id.tv_forget_password:
                IntentNavigator.openSubPage(getBaseActivity(), ForgetPasswordFragment.class.getName(), null);
                break;
            case R.id.iv_number_delete:
                phoneInput.setText("");
                break;
            case R.id.cb_visible:
                // A checked box shows the password as plain text. An unchecked box masks it again.
                if (passwordVisibleCheck.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end of the text after the transformation changes.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.iv_password_delete:
                passwordInput.setText("");
                break;
        }
    }

    private void submitLogin() {
        // The phone number is trimmed, but the password is sent exactly as typed.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(appContext, R.string.input_account);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(appContext, R.string.input_password);
        } else if (NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            getBaseActivity().showLoadingDialog(appContext.getResources().getString(R.string.login_in));
            loginRequestId = ApiService.loginByPassword(phone, password, requestSign);
        }
    }

    public void onEventMainThread(LoginResponse response) {
        if (response.id == loginRequestId) {
            switch (response.state) {
                case 1:
                    // The session id goes into the static AccountInfo.sessionToken, where
                    // getSessionId in other fragments reads it. The token and user key are stored
                    // through AccountManager.
                    AccountInfo.sessionToken =  response.getLogin().getData().getSessionId();
                    AccountManager.getInstance().shouldStoreString(
                            AccountManager.NameKey.TOKEN, response.getLogin().getData().getToken());
                    AccountManager.getInstance().shouldStoreString(
                            AccountManager.NameKey.USER_KEY, response.getLogin().getData().getUserKey());
                    getBaseActivity().dismissLoadingDialog();
                    ToastUtils.showToast(appContext, R.string.login_success);
                    // The push client id is reported with the new session only when PushManager
                    // returns one.
                    String cid = PushManager.getInstance().getClientid(getBaseActivity());
                    if (cid !=null){
                        ApiService.updateClientStatus(cid,AccountInfo.sessionToken,1, AppUtils.generateUuid());
                    }
                    // The cast assumes this fragment is hosted inside an OtherLoginFragment. Its
                    // feedback, if set, is reposted as a LoginFeedbackHolder before the activity
                    // finishes.
                    LoginSuccessFeedBackBean feedBackBean = ((OtherLoginFragment)getParentFragment()).feedback;
                    if (feedBackBean !=null){
                        LoginFeedbackHolder holder = new LoginFeedbackHolder();
                        holder.loginFeedback = feedBackBean;
                        EventBus.getDefault().post(holder);
                    }
                    getActivity().finish();
                    break;
                case 3:
                    getBaseActivity().dismissLoadingDialog();
                    // Error code 2 shows the account-or-password message. Any other code gets the
                    // generic connection-error toast.
                    if (response.error == 2) {
                        ToastUtils.showToast(appContext, R.string.account_or_password_error);
                    } else {
                        ToastUtils.showConnectionError(response.error);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, before the view is destroyed, matches the registration in
        // onCreateView, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
