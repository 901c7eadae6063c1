/*
 * Runs account registration from a phone number, password, invite code and SMS verification code,
 * where preferences decide which of these may be left empty. Tapping "get code" checks the fields
 * and sends a bindPromoter request, tapping "register" sends a register request, and the protocol
 * link requests a web URL. Each request stores its returned id, and the EventBus onEventMainThread
 * handlers act only on responses whose id matches. A successful code request starts a countdown
 * and registers an SmsContentObserver that posts to smsHandler, which fills the code field. The
 * EventBus registration from onCreateView is undone in onDestroyView, together with the observer
 * and any queued SMS message.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.sms.SmsContentObserver;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.utils.VerifyCodeTimer;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.ConnectQqDialog;
import com.talritra.appstore.view.widget.SimpleTextWatcher;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput, passwordInput, inviteInput, codeInput;
    private TextView serviceQq1, serviceQq2, getCodeButton;
    private CheckBox protocolCheckBox, showPasswordCheckBox;
    private ImageView phoneDeleteButton, passwordDeleteButton, inviteDeleteButton;
    private VerifyCodeTimer countDownButton;
    /**
     * seqNumber and smsNumber are set only when a code request succeeds; until then smsNumber is
     * null, which changes the toast shown by register() for a missing code.
     */
    private String phone, password, inviteCode, verifyCode, seqNumber, smsNumber, deviceId;
    /**
     * Ids returned by ApiService for the last request of each kind, compared with response.id so
     * each handler reacts only to its own request; a later request of the same kind replaces the
     * id.
     */
    private int sendCodeRequestId, registerRequestId, protocolRequestId;
    /**
     * Passed to VerifyCodeTimer as total length and step, both in milliseconds: 60000 / 1000 gives
     * 60 one-second steps.
     */
    private int countDownMillis = 60000, countDownInterval = 1000;
    /**
     * Application context, used for resources and toasts so they do not depend on the host
     * activity.
     */
    private Context context = BaseApplication.getContext();
    /**
     * Each flag says whether a field must be non-empty; when false the empty check is skipped and
     * the hint switches to its "unnecessary" string.
     */
    private boolean phoneNumberRequired, passwordRequired, verifyCodeRequired, inviteCodeRequired;
    private SmsContentObserver smsObserver;
    /**
     * The what value given to the observer, checked in smsHandler and used to drop queued messages
     * in onDestroyView.
     */
    private static final int MSG_SMS_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference key falls back to true, so each field is required unless a
        // preference turns it off.
        phoneNumberRequired = PrefsHelper.getBooleanWithDefault(baseContext, "register_phone_number", true);
        passwordRequired = PrefsHelper.getBooleanWithDefault(baseContext, "register_password", true);
        verifyCodeRequired = PrefsHelper.getBooleanWithDefault(baseContext, "register_verify", true);
        inviteCodeRequired = PrefsHelper.getBooleanWithDefault(baseContext, "register_promote_uuid", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView, even when rootView is reused, and is paired with the
        // unregister in onDestroyView so the fragment is registered once per view lifetime.
        EventBus.getDefault().register(this);
        // A new id is generated each time the view is created and is sent with every request made
        // from that view.
        deviceId = AppUtils.generateUuid();
        // rootView is kept across view recreation, so views are inflated and wired only once and
        // the inputs keep their text.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_register, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);
        phoneInput = (EditText) rootView.findViewById(R.id.et_number_input);
        phoneInput.setHint(phoneNumberRequired ? R.string.phone_number_description : R.string.phone_number_description_unnecessary);
        // The prefill runs before the text watcher is added, so the watcher does not fire for it;
        // the check below makes the delete icon visible when the prefilled number is non-empty.
        phoneInput.setText(AppUtils.getPhoneNumber(getHostActivity()));
        phoneDeleteButton = (ImageView) rootView.findViewById(R.id.iv_number_delete);
        phoneDeleteButton.setOnClickListener(this);
        if (!AppUtils.getPhoneNumber(getHostActivity()).isEmpty()) { phoneDeleteButton.setVisibility(View.VISIBLE); }

        // Keeps the delete icon visible exactly while the field has text; the password and invite
        // fields below follow the same pattern.
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneDeleteButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        passwordInput.setHint(passwordRequired ? R.string.password_setting_info : R.string.password_setting_info_unnecessary);
        passwordDeleteButton = (ImageView) rootView.findViewById(R.id.iv_password_delete);
        passwordDeleteButton.setOnClickListener(this);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.cb_visible);
        showPasswordCheckBox.setOnClickListener(this);

        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordDeleteButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        inviteInput = (EditText) rootView.findViewById(R.id.et_text_input);
        inviteInput.setHint(inviteCodeRequired ? R.string.invite_code : R.string.invite_code_unnecessary);
        inviteDeleteButton = (ImageView) rootView.findViewById(R.id.iv_text_delete);
        inviteDeleteButton.setOnClickListener(this);

        inviteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inviteDeleteButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        codeInput = (EditText) rootView.findViewById(R.id.et_code_input);
        codeInput.setHint(verifyCodeRequired ? R.string.verify_code : R.string.verify_code_unnecessary);
        getCodeButton = (TextView) rootView.findViewById(R.id.tv_get_verify_code);
        getCodeButton.setOnClickListener(this);
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.cb_user_protocol);
        ((TextView) rootView.findViewById(R.id.tv_user_protocol)).setOnClickListener(this);
        rootView.findViewById(R.id.btn_register).setOnClickListener(this);
        serviceQq1 = (TextView) rootView.findViewById(R.id.tv_qq_1);
        serviceQq1.setOnClickListener(this);
        serviceQq2 = (TextView) rootView.findViewById(R.id.tv_qq_2);
        serviceQq2.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title after the base class has handled the created view.
        setTitle(context.getResources().getString(R.string.register));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qq_1:
                // The text shown in the TextView is itself the number handed to openQqChat,
                // trimmed of spaces.
                SystemHelper.openQqChat(getHostActivity(), serviceQq1.getText().toString().trim());
                break;
            case R.id.tv_qq_2:
                SystemHelper.openQqChat(getHostActivity(), serviceQq2.getText().toString().trim());
                break;
            case R.id.rl_main:
                // A tap on the background container hides the soft keyboard.
                AppUtils.hideSoftInput(getHostActivity().getWindow());
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.iv_number_delete:
                phoneInput.setText("");
                break;
            case R.id.cb_visible:
                // Checked shows the password as plain text and unchecked masks it again.
                if (showPasswordCheckBox.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.iv_password_delete:
                passwordInput.setText("");
                break;
            case R.id.tv_user_protocol:
                // With no network nothing is sent and no loading indicator is shown.
                if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    getHostActivity().showLoading(context.getResources().getString(R.string.loading));
                    protocolRequestId = ApiService.getWebUrl(deviceId);
                }
                break;
            case R.id.iv_text_delete:
                inviteInput.setText("");
                break;
            case R.id.tv_get_verify_code:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported; for example, an empty
     * invite code with inviteCodeRequired false passes its check and the phone format check comes
     * next. The password is validated here but is not part of the bindPromoter request, and the
     * code field is not checked.
     */
    private void sendVerifyCode() {
        phone = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        inviteCode = inviteInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) && phoneNumberRequired) {
            ToastUtils.showToast(context, R.string.please_input_phone_number);
        } else if (TextUtils.isEmpty(password) && passwordRequired) {
            ToastUtils.showToast(context, R.string.input_password);
        } else if (TextUtils.isEmpty(inviteCode) && inviteCodeRequired) {
            ToastUtils.showToast(context, R.string.input_invite_code);
        } else if (!AppUtils.isValidPhone(phone)) {
            ToastUtils.showToast(context, R.string.phone_number_format_error);
        } else if (!AppUtils.isValidPassword(password)) {
            ToastUtils.showToast(context, R.string.password_instruction);
        } else if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToast(context, R.string.please_read_and_agree_user_protocol);
        } else {
            if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                getHostActivity().showLoading(context.getResources().getString(R.string.loading));
                // The stored id lets onEventMainThread(LoginResponse) tell this response apart
                // from the register response.
                sendCodeRequestId = ApiService.bindPromoter(phone, inviteCode, deviceId);
            }
        }
    }

    /**
     * Repeats the sendVerifyCode checks, adding the verification code check after the invite code,
     * then sends all fields and the device id.
     */
    private void register() {
        phone = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        inviteCode = inviteInput.getText().toString().trim();
        verifyCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) && phoneNumberRequired) {
            ToastUtils.showToast(context, R.string.please_input_phone_number);
        } else if (TextUtils.isEmpty(password) && passwordRequired) {
            ToastUtils.showToast(context, R.string.input_password);
        } else if (TextUtils.isEmpty(inviteCode) && inviteCodeRequired) {
            ToastUtils.showToast(context, R.string.input_invite_code);
        } else if (TextUtils.isEmpty(verifyCode) && verifyCodeRequired) {
            // An empty smsNumber means no code request has succeeded yet, so a generic prompt is
            // shown; otherwise the prompt is formatted with seqNumber from that response.
            if (TextUtils.isEmpty(smsNumber)) {
                ToastUtils.showToast(context, R.string.please_input_code);
            } else {
                ToastUtils.showToast(context, String.format(context.getResources().getString(R.string.input_verify_code_info), seqNumber));
            }
        } else if (!AppUtils.isValidPhone(phone)) {
            ToastUtils.showToast(context, R.string.phone_number_format_error);
        } else if (!AppUtils.isValidPassword(password)) {
            ToastUtils.showToast(context, R.string.password_instruction);
        } else if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToast(context, R.string.please_read_and_agree_user_protocol);
        } else {
            if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                // The loading indicator stays up until the matching register response arrives.
                getHostActivity().showLoading(context.getResources().getString(R.string.registering));
                registerRequestId = ApiService.register(phone, password, inviteCode, verifyCode, deviceId);
            }
        }
    }

    /**
     * Handles responses to both the code request and the register request; the two id checks are
     * separate ifs, and only states 1 and 3 are acted on.
     */
    public void onEventMainThread(LoginResponse response) {
        if (response.id == sendCodeRequestId) {
            // Hides loading for any state of the code response before the switch.
            getHostActivity().hideLoading();
            switch (response.state) {
                case 1:
                    // Stops further taps on the button while the new countdown runs.
                    getCodeButton.setClickable(false);
                    countDownButton = new VerifyCodeTimer(countDownMillis, countDownInterval, rootView);
                    countDownButton.start();
                    seqNumber = response.getLogin().getData().getSeqNumber();
                    smsNumber = response.getLogin().getData().getSmsNumber();
                    // Drops the observer from an earlier successful request so repeated requests
                    // never leave more than one registered.
                    if (smsObserver != null) {
                        getHostActivity().getContentResolver().unregisterContentObserver(smsObserver);
                    }
                    smsObserver = new SmsContentObserver(smsHandler, getHostActivity(), MSG_SMS_CODE, smsNumber);
                    getHostActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
                    LogUtils.logDebug("收到的手机验证码：" + seqNumber);
                    LogUtils.logDebug("收到的手机短信号码：" + smsNumber);
                    break;
                case 3:
                    // Errors 6 and 11 show toasts, 8 and 16 show the QQ contact dialog with
                    // different titles and texts, and any other code goes to showConnectionError.
                    if (response.error == 6) {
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
        if (response.id == registerRequestId) {
            switch (response.state) {
                case 1:
                    // The session id goes into the static AccountInfo field, while the token and
                    // user key are saved through AccountManager.
                    AccountInfo.sessionToken = response.getLogin().getData().getSessionId();
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.TOKEN, response.getLogin().getData().getToken());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_KEY, response.getLogin().getData().getUserKey());
                    getHostActivity().hideLoading();
                    ToastUtils.showToast(context, R.string.register_success);
                    // When the push SDK has no client id yet, the status update is skipped;
                    // otherwise it is sent with the new session token and a fresh UUID.
                    String clientId = PushManager.getInstance().getClientid(getHostActivity());
                    if (clientId != null) {
                        ApiService.updateClientStatus(clientId, AccountInfo.sessionToken, 1, AppUtils.generateUuid());
                    }
                    // Closes the host activity once registration has succeeded.
                    getActivity().finish();
                    break;
                case 3:
                    getHostActivity().hideLoading();
                    // Same mapping as the code request, except 4 and 5 mean a wrong code and no
                    // dialog cases exist.
                    if (response.error == 6) {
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

    /**
     * On success, opens WebViewFragment with the protocol URL and title under the keys "url" and
     * "title"; on failure, error 11 shows a toast and other codes go to showConnectionError.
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
                    if (response.error == 11) {
                        ToastUtils.showToast(context, R.string.invite_code_error);
                    } else {
                        ToastUtils.showConnectionError(response.error);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes onCreateView's registration so responses stop arriving once the view is gone.
        EventBus.getDefault().unregister(this);
        if (smsObserver != null) {
            getHostActivity().getContentResolver().unregisterContentObserver(smsObserver);
        }
        // Removes a code message that is already queued, so it is not delivered after the view is
        // destroyed.
        smsHandler.removeMessages(MSG_SMS_CODE);
        super.onDestroyView();
    }

    // Fills in the code read from an incoming SMS and stops observing the SMS store
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected to be the code String posted by SmsContentObserver.
            if (MSG_SMS_CODE == msg.what) {
                String smsCode = (String) msg.obj;
                codeInput.setText(smsCode);
                // After the first delivered code, no later SMS overwrites the field. If
                // onDestroyView runs before an SMS arrives, the observer is unregistered there.
                getHostActivity().getContentResolver().unregisterContentObserver(smsObserver);
            }
        }
    };
}
