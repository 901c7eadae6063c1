/*
 * Lets the user set a new password after a code check, using the phone number and code passed as
 * arguments. The typed password is checked locally, then resetPassword is sent with a session UUID
 * made in onCreateView. The reply comes as a LoginResponse event, matched by the request id that
 * call returns. On success, a logged-in account is logged out after changePassword is called, the
 * back stack is cleared and the login page opens. Errors 4 and 5 go back one page instead.
 * EventBus registration runs from onCreateView to onDestroyView.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.SimpleTextWatcher;

public class SetNewPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Application context, used for toasts and resource strings instead of the host activity.
     */
    private Context appContext = BaseApplication.getAppContext();
    private String sessionId;
    private String phoneNumber;
    private String verifyCode;
    private EditText passwordInput;
    private CheckBox showPasswordBox;
    /**
     * Id returned by resetPassword; only LoginResponse events carrying this id are handled.
     */
    private int requestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Arguments are required here; getArguments must not return null.
        phoneNumber = bundle.getString("phone_number");
        verifyCode = bundle.getString("verify_code");

        // Registered on each view creation and unregistered in onDestroyView, so events arrive
        // only while the view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // A new session id is made each time the view is created; it is used for both the reset
        // call and the changePassword call.
        sessionId = AppUtils.generateUuid();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_password, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        // Tapping the background hides the keyboard.
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);
        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        passwordInput.setHint(R.string.new_psd);
        final ImageView deleteButton = (ImageView) rootView.findViewById(R.id.iv_password_delete);
        deleteButton.setOnClickListener(this);
        showPasswordBox = (CheckBox) rootView.findViewById(R.id.cb_visible);
        showPasswordBox.setOnClickListener(this);

        passwordInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows only while the field has text.
                deleteButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        rootView.findViewById(R.id.btn_save_password).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setTitle(appContext.getResources().getString(R.string.set_new_psd));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save_password:
                submitNewPassword();
                break;
            case R.id.rl_main:
                AppUtils.hideSoftInput(getHostActivity().getWindow());
                break;
            case R.id.cb_visible:
                // A checked box shows the text plainly and an unchecked box masks it; changing the
                // transformation moves the cursor, so it is put back at the end.
                if (showPasswordBox.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.iv_password_delete:
                passwordInput.setText("");
                break;

        }
    }

    private void submitNewPassword() {
        String newPassword = passwordInput.getText().toString();
        // Checks run in order: empty, then format, then network. Any failure returns before
        // loading shows, and the network failure returns with no message.
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(appContext, R.string.input_password);
            return;
        }

        if (!AppUtils.isValidPassword(newPassword)) {
            ToastUtils.showToast(appContext, R.string.password_instruction);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            return;
        }

        getHostActivity().showLoading(appContext.getResources().getString(R.string.saving));

        // The returned id is stored so the response handler can match it.
        requestId = ApiService.resetPassword(phoneNumber, newPassword, verifyCode, sessionId);
    }


    public void onEventMainThread(LoginResponse response) {
        // Responses for any other request id are ignored.
        if (response.id == requestId) {
            switch (response.state) {
                case 1:
                    getHostActivity().hideLoading();

                    ToastUtils.showToast(appContext, R.string.change_pwd_success);

                    // 如果已经登陆
                    if (AccountManager.getInstance().isLoggedIn()) {
                        ApiService.changePassword(AccountInfo.sessionToken,
                                AccountManager.getInstance().getUserInfo().getToken(),
                                sessionId);

                        AccountManager.getInstance().logout();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 1);
                    // Clearing the back stack first leaves the login page with nothing behind it,
                    // so back cannot return to the reset flow.
                    getHostActivity().clearBackStack();
                    IntentNavigator.openSubPage(getHostActivity(), OtherLoginFragment.class.getName(), bundle);
                    break;
                case 3:
                    getHostActivity().hideLoading();
                    // Errors 4 and 5 show the code_time_out message and leave this page; other
                    // errors show the connection error.
                    if (response.error == 4
                            || response.error == 5) {
                        ToastUtils.showToast(appContext, R.string.code_time_out);
                        getHostActivity().onBackPressed();
                        return;
                    }
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 closes this page whatever the result code.
        switch (requestCode) {
            case 1:
                getHostActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {

        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


}
