/*
 * Logs a user in with a phone number and an SMS code. Tapping "get code" checks the phone number
 * and protocol checkbox, then sends sendSmsCode; tapping "login" sends loginBySmsCode; the
 * protocol link requests a web URL. Responses arrive through EventBus and are matched to requests
 * by stored ids. An SmsContentObserver is registered in onResume and removed in onPause, and it
 * posts codes to smsHandler, which fills the code field. On a successful login, the session data
 * is stored, a LoginFeedbackHolder carrying the parent OtherLoginFragment's feedback is posted,
 * and the activity finishes.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.LoginFeedbackHolder;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.sms.SmsContentObserver;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.utils.VerifyCodeTimer;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.ConnectQqDialog;
import com.talritra.appstore.view.widget.SimpleTextWatcher;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

public class SmsLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput, codeInput;
    private TextView getCodeButton;
    private CheckBox protocolCheckBox;
    /**
     * Ids of the latest request of each kind, compared with response.id in the event handlers.
     */
    private int sendCodeRequestId, loginRequestId, protocolRequestId;
    private VerifyCodeTimer countDownButton;
    /**
     * Countdown length and step in milliseconds for VerifyCodeTimer: 60000 / 1000 gives 60
     * one-second steps.
     */
    private int countDownMillis = 60000, countDownInterval = 1000;
    /**
     * Filled from getCode() of a successful code response; this fragment only logs it.
     */
    private int registered;
    /**
     * smsNumber and seqNumber stay null until a code request succeeds; login() uses smsNumber to
     * choose its missing-code message.
     */
    private String phone, smsNumber, seqNumber, deviceId, inputCode;
    private SmsContentObserver smsObserver;

    private Context context = BaseApplication.getContext();
    private static final int MSG_SMS_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every onCreateView, including reuse of rootView, and unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this);
        deviceId = AppUtils.generateUuid();
        // rootView survives view recreation, so inflation and wiring happen only on the first
        // call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_sms_login, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);
        phoneInput = (EditText) rootView.findViewById(R.id.et_number_input);
        phoneInput.setHint(R.string.phone_number);
        phoneInput.setText(AppUtils.getPhoneNumber(getHostActivity()));
        // Held only in this local variable, which the anonymous watcher below captures.
        ImageView deleteButton = (ImageView) rootView.findViewById(R.id.iv_number_delete);
        deleteButton.setOnClickListener(this);
        // The prefill happened before the watcher was added, so the icon is shown here when a
        // number was prefilled.
        if (!AppUtils.getPhoneNumber(getHostActivity()).isEmpty()) { deleteButton.setVisibility(View.VISIBLE); }

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deleteButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        codeInput = (EditText) rootView.findViewById(R.id.et_code_input);
        codeInput.setHint(R.string.verify_code);
        getCodeButton = (TextView) rootView.findViewById(R.id.tv_get_verify_code);
        getCodeButton.setOnClickListener(this);
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.cb_user_protocol);
        rootView.findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the background container hides the soft keyboard.
            case R.id.rl_main:
                AppUtils.hideSoftInput(getHostActivity().getWindow());
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.iv_number_delete:
                phoneInput.setText("");
                break;
            case R.id.tv_user_protocol:
                // With no network nothing is sent and no loading indicator is shown.
                if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    getHostActivity().showLoading(context.getResources().getString(R.string.loading));
                    protocolRequestId = ApiService.getWebUrl(deviceId);
                }
                break;
            case R.id.tv_get_verify_code:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * The phone number is always required here; the first failing check shows its toast and
     * nothing is sent.
     */
    private void sendVerifyCode() {
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, R.string.please_input_phone_number);
        } else if (!AppUtils.isValidPhone(phone)) {
            ToastUtils.showToast(context, R.string.phone_number_format_error);
        } else if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToast(context, R.string.please_read_and_agree_user_protocol);
        } else {
            if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                getHostActivity().showLoading(context.getResources().getString(R.string.loading));
                sendCodeRequestId = ApiService.sendSmsCode(phone, deviceId);
            }
        }
    }

    /**
     * Checks run in the order phone present, code present, phone format, then protocol agreement;
     * only the first failure is reported.
     */
    private void login() {
        phone = phoneInput.getText().toString().trim();
        inputCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, R.string.please_input_phone_number);
        } else if (TextUtils.isEmpty(inputCode)) {
            // If no code request has succeeded, smsNumber is empty and a generic prompt is shown;
            // otherwise the prompt is formatted with seqNumber.
            if (TextUtils.isEmpty(smsNumber)) {
                ToastUtils.showToast(context, R.string.please_input_code);
            } else {
                ToastUtils.showToast(context, String.format(context.getResources().getString(R.string.input_verify_code_info), seqNumber));
            }
        } else if (!AppUtils.isValidPhone(phone)) {
            ToastUtils.showToast(context, R.string.phone_number_format_error);
        } else if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToast(context, R.string.please_read_and_agree_user_protocol);
        } else {
            if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                getHostActivity().showLoading(context.getResources().getString(R.string.loading));
                loginRequestId = ApiService.loginBySmsCode(phone, inputCode, deviceId);
            }
        }
    }

    /**
     * Serves both the code request and the login request through separate id checks; only states 1
     * and 3 are handled.
     */
    public void onEventMainThread(LoginResponse response) {
        if (response.id == sendCodeRequestId) {
            // Loading is hidden for every state of the code response.
            getHostActivity().hideLoading();
            switch (response.state) {
                case 1:
                    // Disables the button while the countdown started below runs.
                    getCodeButton.setClickable(false);
                    countDownButton = new VerifyCodeTimer(countDownMillis, countDownInterval, rootView);
                    countDownButton.start();
                    seqNumber = response.getLogin().getData().getSeqNumber();
                    smsNumber = response.getLogin().getData().getSmsNumber();
                    registered = response.getLogin().getData().getCode();
                    LogUtils.logDebug("收到的手机验证码：" + seqNumber);
                    LogUtils.logDebug("收到的手机短信号码：" + smsNumber);
                    LogUtils.logDebug("是否已经注册：" + registered);
                    break;
                case 3:
                    // Error 3 shows not_register, 6 and 11 show toasts, 8 and 16 open the QQ
                    // contact dialog, and other codes go to showConnectionError.
                    if (response.error == 3) {
                        ToastUtils.showToast(context, R.string.not_register);
                    } else if (response.error == 6) {
                        ToastUtils.showToast(context, R.string.have_registered);
                    } else if (response.error == 11) {
                        ToastUtils.showToast(context, R.string.invite_code_error);
                    } else if (response.error == 8) {
                        ConnectQqDialog connectQqDialog = new ConnectQqDialog(getHostActivity());
                        connectQqDialog.show();
                        connectQqDialog.setTitleText(BaseApplication.getContext().getString(R.string.too_much_times));
                        connectQqDialog.setContentText(BaseApplication.getContext().getString(R.string.too_much_times_info));
                    } else if (response.error == 16) {
                        ConnectQqDialog connectQqDialog = new ConnectQqDialog(getHostActivity());
                        connectQqDialog.show();
                        connectQqDialog.setTitleText(BaseApplication.getContext().getString(R.string.too_much_frequent));
                        connectQqDialog.setContentText(BaseApplication.getContext().getString(R.string.too_much_frequent_info));
                    } else {
                        ToastUtils.showConnectionError(response.error);
                    }
                    break;
            }
        }
        if (response.id == loginRequestId) {
            switch (response.state) {
                case 1:
                    // Stores the session id statically and saves the token and user key through
                    // AccountManager.
                    AccountInfo.sessionToken = response.getLogin().getData().getSessionId();
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.TOKEN, response.getLogin().getData().getToken());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_KEY, response.getLogin().getData().getUserKey());
                    getHostActivity().hideLoading();
                    ToastUtils.showToast(context, R.string.login_success);
                    // The client status update is sent only when the push SDK returns a client id.
                    String clientId = PushManager.getInstance().getClientid(getHostActivity());
                    if (clientId != null) {
                        ApiService.updateClientStatus(clientId, AccountInfo.sessionToken, 1, AppUtils.generateUuid());
                    }
                    // Expects to be a child of OtherLoginFragment; a different parent makes the
                    // cast throw, and no parent makes the feedback read throw.
                    OtherLoginFragment otherLoginFragment = (OtherLoginFragment) getParentFragment();
                    LoginFeedbackHolder loginFeedbackHolder = new LoginFeedbackHolder();
                    loginFeedbackHolder.loginFeedback = otherLoginFragment.feedback;
                    // The feedback is posted before the activity finishes, so subscribers receive
                    // it first.
                    EventBus.getDefault().post(loginFeedbackHolder);
                    getActivity().finish();
                    break;
                case 3:
                    getHostActivity().hideLoading();
                    // Same mapping as the code failure branch without the dialogs; 4 or 5 shows
                    // code_error.
                    if (response.error == 3) {
                        ToastUtils.showToast(context, R.string.not_register);
                    } else if (response.error == 6) {
                        ToastUtils.showToast(context, R.string.have_registered);
                    } else if (response.error == 11) {
                        ToastUtils.showToast(context, R.string.invite_code_error);
                    } else if (response.error == 4 || response.error == 5) {
                        ToastUtils.showToast(context, R.string.code_error);
                    } else {
                        ToastUtils.showConnectionError(response.error);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new observer is created on each resume with smsNumber as it is at that moment, and
        // onPause removes it, so only one is registered while the fragment is resumed.
        smsObserver = new SmsContentObserver(smsHandler, getHostActivity(), MSG_SMS_CODE, smsNumber);
        getHostActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume, so no SMS changes are observed while the fragment
        // is paused.
        getHostActivity().getContentResolver().unregisterContentObserver(smsObserver);
    }

    /**
     * On success, opens WebViewFragment with the URL and title in a bundle; every failure goes to
     * showConnectionError.
     */
    public void onEventMainThread(WebUrlResponse response) {
        if (response.id == protocolRequestId) {
            switch (response.state) {
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", response.webUrl.getData().getData().getUserProtocol().getUrl());
                    bundle.putString("title", context.getResources().getString(R.string.user_protocol_title));
                    getHostActivity().hideLoading();
                    IntentNavigator.openSubPage(getHostActivity(), WebViewFragment.class.getName(), bundle);
                    break;
                case 3:
                    getHostActivity().hideLoading();
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Only the EventBus registration is undone here; the SMS observer is removed in onPause
        // instead.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // Fills in the code read from an incoming SMS
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected to be the code String sent by SmsContentObserver; unlike the
            // registration screen, the observer stays registered after a code arrives.
            if (MSG_SMS_CODE == msg.what) {
                String smsCode = (String) msg.obj;
                codeInput.setText(smsCode);
            }
        }
    };
}
