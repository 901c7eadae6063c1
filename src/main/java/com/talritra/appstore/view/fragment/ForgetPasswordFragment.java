/*
 * Runs phone-based password recovery in two steps: requestVerifyCode validates the number and
 * calls ApiService.checkPhoneRegistered, and submitPasswordReset validates the number and the code
 * and calls ApiService.verifySmsCode. Both replies arrive as LoginResponse events. Each call's
 * returned id is kept in sendRequestId or resetRequestId, so the handler acts only on replies that
 * match one of them. A state 1 send reply starts a countdown and registers an SmsContentObserver,
 * whose code reaches smsHandler and fills the code box. A state 1 verify reply opens
 * SetNewPasswordFragment with the phone number and the code.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.LoginResponse;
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

import de.greenrobot.event.EventBus;

/**
 * 找回密码fragment
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The application context is used for toasts and strings, so they don't depend on the host
     * activity.
     */
    private Context appContext = BaseApplication.getContext();
    private EditText phoneInput, codeInput;
    private TextView getCodeView, qqView1, qqView2;
    private String phone;
    /**
     * deviceId is regenerated on every onCreateView and sent with both requests. seqNumber and
     * smsNumber come from a state 1 send reply; the hint toast and the SMS observer use them.
     */
    private String deviceId, seqNumber, smsNumber;
    private VerifyCodeTimer countDownTimer;
    /**
     * Passed to VerifyCodeTimer as 60000 ms in total with a 1000 ms tick, which gives a 60-step
     * countdown.
     */
    private int totalMillis = 60 * 1000, intervalMillis = 1 * 1000;
    /**
     * These hold the ids returned by the two ApiService calls and are compared with
     * LoginResponse.id to tell the replies apart.
     */
    private int sendRequestId, resetRequestId;
    private SmsContentObserver smsObserver;
    private static final int MSG_SMS_CODE = 1;
    private String code;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * observer posts MSG_SMS_CODE to it with the code string as obj.
     */
    private Handler smsHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (MSG_SMS_CODE == msg.what) {
                String content = (String) msg.obj;
                codeInput.setText(content);
                // Removing the observer after the first code means later messages can't overwrite
                // what was filled in.
                getHostActivity().getContentResolver()
                        .unregisterContentObserver(smsObserver);
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration happens on every onCreateView and is paired with the unregister in
        // onDestroyView. Because deviceId is regenerated here, each view gets a new one.
        EventBus.getDefault().register(this);
        deviceId = AppUtils.generateUuid();
        // Views are inflated and wired only on the first pass; super.onCreateView also runs only
        // then.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_forget_password, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        // Tapping the background layout hides the soft keyboard (the rl_main case in onClick).
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);
        phoneInput = (EditText) rootView.findViewById(R.id.et_number_input);
        phoneInput.setHint(R.string.input_phone_number);
        // The number from AppUtils.getPhoneNumber prefills the field. The delete button starts
        // visible only when that number is non-empty, and the watcher below keeps it in step with
        // the text afterwards.
        phoneInput.setText(AppUtils.getPhoneNumber(getHostActivity()));
        final ImageView deleteButton = (ImageView) rootView.findViewById(R.id.iv_number_delete);
        deleteButton.setOnClickListener(this);
        if (!AppUtils.getPhoneNumber(getHostActivity()).isEmpty()) {
            deleteButton.setVisibility(View.VISIBLE);
        }
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the row
                // doesn't shift as text comes and goes.
                deleteButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        codeInput = (EditText) rootView.findViewById(R.id.et_code_input);
        codeInput.setHint(R.string.verify_code);
        getCodeView = (TextView) rootView.findViewById(R.id.tv_get_verify_code);
        getCodeView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_find_password).setOnClickListener(this);

        qqView1 = (TextView) rootView.findViewById(R.id.tv_qq_1);
        qqView1.setOnClickListener(this);
        qqView2 = (TextView) rootView.findViewById(R.id.tv_qq_2);
        qqView2.setOnClickListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(appContext.getResources().getString(R.string.password_recovery));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_number_delete:
                phoneInput.setText("");
                break;
            case R.id.tv_get_verify_code:
                requestVerifyCode();
                break;
            case R.id.btn_find_password:
                submitPasswordReset();
                break;
            case R.id.rl_main:
                AppUtils.hideSoftInput(getHostActivity().getWindow());
                break;
            case R.id.tv_qq_1:
                // The trimmed text of the tapped contact view is passed as the contact to
                // SystemHelper's chat helper.
                SystemHelper.openQqChat(getHostActivity(), qqView1.getText().toString().trim());
                break;
            case R.id.tv_qq_2:
                SystemHelper.openQqChat(getHostActivity(), qqView2.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * 请求发送验证码
     */
    private void requestVerifyCode() {
        // Checks run in order: empty, then format, then network. With no network, nothing is sent,
        // no spinner appears and no toast is shown.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(appContext, R.string.please_input_phone_number);
        } else {
            if (!AppUtils.isValidPhone(phone)) {
                ToastUtils.showToast(appContext, R.string.phone_number_format_error);
            } else {
                if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    getHostActivity().showLoading(appContext.getResources().getString(R.string.loading));
                    // The id is kept so the LoginResponse handler can route this reply to the send
                    // branch.
                    sendRequestId = ApiService.checkPhoneRegistered(phone, deviceId);
                }
            }
        }
    }

    /**
     * 提交密码重置请求
     */
    private void submitPasswordReset() {
        phone = phoneInput.getText().toString().trim();
        // The code read here is what gets verified. The bundle for the next page reads the field
        // again when the reply arrives.
        code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(appContext, R.string.please_input_phone_number);
        } else {
            if (!AppUtils.isValidPhone(phone)) {
                ToastUtils.showToast(appContext, R.string.phone_number_format_error);
            } else {
                // With an empty code, a plain prompt appears if no send reply has set smsNumber
                // yet; otherwise input_verify_code_info is shown, formatted with seqNumber.
                if (TextUtils.isEmpty(code)) {
                    if (TextUtils.isEmpty(smsNumber)) {
                        ToastUtils.showToast(appContext, R.string.please_input_code);
                    } else {
                        ToastUtils.showToast(appContext, String
                                .format(appContext.getResources().getString(
                                        R.string.input_verify_code_info),
                                        seqNumber));
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                        getHostActivity().showLoading(appContext.getResources().getString(R.string.loading));
                        // The loading indicator shown here is hidden by the state 1 or state 3
                        // branch of the reset handling below.
                        resetRequestId = ApiService.verifySmsCode(phone, code, deviceId);
                    }
                }
            }
        }
    }

    public void onEventMainThread(LoginResponse response) {
        // The two id checks are separate ifs, each with its own switch. For the send reply,
        // hideLoading runs before the switch and so happens for every state.
        if (response.id == sendRequestId) {
            getHostActivity().hideLoading();
            switch (response.state) {
                case 1:
                    // The code view stays unclickable while VerifyCodeTimer, which is given
                    // rootView, counts down from 60000 ms in 1000 ms steps.
                    getCodeView.setClickable(false);
                    countDownTimer = new VerifyCodeTimer(
                            totalMillis, intervalMillis, rootView);
                    countDownTimer.start();
                    seqNumber = response.getLogin().getData().getSeqNumber();
                    smsNumber = response.getLogin().getData().getSmsNumber();
                    // An observer from an earlier send is removed first, so only one observer
                    // watches the SMS provider at a time.
                    if (smsObserver != null) {
                        getHostActivity().getContentResolver()
                                .unregisterContentObserver(smsObserver);
                    }
                    // The observer is given smsHandler, MSG_SMS_CODE as the message code and the
                    // smsNumber from this reply.
                    smsObserver = new SmsContentObserver(smsHandler,
                            getHostActivity(), MSG_SMS_CODE,
                            smsNumber);
                    getHostActivity().getContentResolver()
                            .registerContentObserver(
                                    Uri.parse("content://sms"), true,
                                    smsObserver);
                    LogUtils.logDebug("收到的手机验证码：" + seqNumber);
                    LogUtils.logDebug("收到的手机短信号码：" + smsNumber);
                    break;
                case 3:
                    // Error 3 shows the not-registered toast, 8 and 16 open a dialog with the
                    // too_much_times or too_much_frequent texts, 2 shows data_error, and any other
                    // code shows connection_error.
                    if (response.error == 3) {
                        ToastUtils.showToast(appContext,
                                R.string.phone_number_not_registered);
                    } else if (response.error == 8) {
                        // The dialog is shown first and its title and content are set afterwards.
                        ConnectQqDialog connectQqDialog = new ConnectQqDialog(getHostActivity());
                        connectQqDialog.show();
                        connectQqDialog.setTitleText(BaseApplication.getContext().getString(R.string.too_much_times));
                        connectQqDialog.setContentText(BaseApplication.getContext().getString(R.string.too_much_times_info));
                    } else if (response.error == 16) {
                        ConnectQqDialog connectQqDialog = new ConnectQqDialog(getHostActivity());
                        connectQqDialog.show();
                        connectQqDialog.setTitleText(BaseApplication.getContext().getString(R.string.too_much_frequent));
                        connectQqDialog.setContentText(BaseApplication.getContext().getString(R.string.too_much_frequent_info));
                    } else if (response.error == 2) {
                        ToastUtils.showToast(appContext,
                                R.string.data_error);
                    } else {
                        ToastUtils.showToast(appContext,
                                R.string.connection_error);
                    }
                    break;

                default:
                    break;
            }
        }

        if (response.id == resetRequestId) {
            switch (response.state) {
                case 1:
                    Bundle bundle = new Bundle();
                    // The phone number and the re-read code go to the SetNewPasswordFragment page
                    // under the keys phone_number and verify_code.
                    bundle.putString("phone_number", phone);
                    bundle.putString("verify_code", codeInput
                            .getText().toString().trim());
                    getHostActivity().hideLoading();
                    IntentNavigator.openSubPage(getHostActivity(),
                            SetNewPasswordFragment.class.getName(), bundle);
                    break;
                case 3:
                    // Only states 1 and 3 of the reset reply hide the loading indicator; any other
                    // state leaves it visible.
                    getHostActivity().hideLoading();
                    if (response.error == 3) {
                        ToastUtils.showToast(appContext,
                                R.string.phone_number_not_registered);
                    } else if (response.error == 4 || response.error == 5) {
                        ToastUtils.showToast(appContext,
                                R.string.code_error);
                    } else {
                        ToastUtils.showConnectionError(response.error);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The unregister happens here, not in onDestroy, because registration takes place in
        // onCreateView.
        EventBus.getDefault().unregister(this);
        if (smsObserver != null) {
            getHostActivity().getContentResolver()
                    .unregisterContentObserver(smsObserver);
            // Clearing the field means a later send reply won't try to remove this observer again.
            smsObserver = null;
        }
        super.onDestroyView();
    }

}
