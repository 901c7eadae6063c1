/*
 * Logs a user in by SMS. Once the protocol box is checked and SEND_SMS is granted, a session
 * request returns a verification string and a server number, and the device texts that string to
 * that number. A handler message with what 1 then schedules loginByVerifyCode calls until the
 * server accepts or the retry budget runs out. Responses arrive as EventBus events matched by
 * request id, while the SMS receiver and a one-minute timeout thread both report to the shared
 * handler. On success the tokens are stored, any feedback object is posted and the activity
 * finishes; on failure the user is sent to page 0 of OtherLoginFragment, after READ_PHONE_STATE is
 * sought.
 */
package com.talritra.appstore.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.LoginFeedbackHolder;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.bean.LoginSuccessFeedBackBean;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PermissionUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.receiver.SMSBroadCastReceiver;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

public class OneClickLoginFragment extends BaseFragment implements View.OnClickListener {

    private CheckBox protocolCheckBox;
    private Context context = BaseApplication.getAppContext();
    /**
     * Id of the session request. The LoginResponse handler acts only on responses whose id equals
     * this or loginRequestId, so answers to any other request are ignored.
     */
    private int smsRequestId;
    /**
     * Verification string from the session response. It is both the body of the SMS and the value
     * sent with every login attempt, so it must be set before retryLogin first runs.
     */
    private String phoneVerify;
    private int loginRequestId;
    /**
     * Regenerated on each onCreateView and sent with the session, login and web-url requests.
     */
    private String deviceId;
    /**
     * Failed login responses since the last requestVerifyCode, which resets it to 0. It is
     * compared with maxRetryCount.
     */
    private int retryCount = 0;
    /**
     * With these values each failure schedules a new attempt 3000 ms later, and the fifth failed
     * response ends the retries.
     */
    private static int retryDelayMs = 3000;
    private static int maxRetryCount = 5;
    /**
     * Started by requestVerifyCode and stopped only through cancelTimeout.
     */
    private TimeoutThread timeoutThread;
    private SMSBroadCastReceiver smsReceiver;
    private int protocolRequestId;
    /**
     * 60000 ms, so the failure message is sent one minute after the verify-code request unless a
     * response cancels the timeout first.
     */
    private final static int loginTimeoutMs = 60000;
    /**
     * Optional object from the arguments. It is forwarded to OtherLoginFragment on every fallback
     * and posted in a LoginFeedbackHolder after a successful login.
     */
    private LoginSuccessFeedBackBean feedback;
    /**
     * Set once the runtime request has been made. A later denial for which the system shows no
     * rationale is then handled with the settings dialog instead of another request.
     */
    private boolean smsPermissionRequested = false;
    private boolean phoneStatePermissionRequested = false;
    /**
     * Runs on the thread that created the fragment. A message with what 1 schedules a delayed
     * login attempt; what 3 reports a failure whose text is stored under the key "message".
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    retryLogin();
                    break;
                case 3:
                    getBaseActivity().dismissLoadingDialog();
                    ToastUtils.showToast(context, msg.getData().getString("message"));
                    // requestPermission returns false when READ_PHONE_STATE is already granted, so
                    // the other login page opens at once. Otherwise request code 4 makes
                    // onRequestPermissionsResult open it after a grant.
                    if (!requestPermission(Manifest.permission.READ_PHONE_STATE, 4)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("page", 0);
                        bundle.putSerializable("login_success_feedback", feedback);
                        IntentNavigator.openSubPage(getBaseActivity(), OtherLoginFragment.class.getName(), bundle);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null ) {
            // Stays null when there are no arguments. A null feedback means nothing is posted
            // after login, but it is still put into the bundles for OtherLoginFragment.
            feedback = (LoginSuccessFeedBackBean) bundle.get("login_success_feedback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every onCreateView and unregistered in onDestroyView, so each registration
        // is paired with one view lifetime.
        EventBus.getDefault().register(this);
        deviceId = AppUtils.generateUuid();
        // Listeners are wired only when the view is first inflated; a recreated view reuses
        // rootView with its listeners already set.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_one_click_login, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.btn_register).setOnClickListener(this);
        rootView.findViewById(R.id.btn_other_login).setOnClickListener(
                this);
        rootView.findViewById(R.id.tv_user_protocol).setOnClickListener(
                this);
        rootView.findViewById(R.id.login).setOnClickListener(this);
        protocolCheckBox = (CheckBox) rootView
                .findViewById(R.id.cb_user_protocol);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the inherited title bar transparent and swaps the back button's drawable.
        // setBounds is needed because setCompoundDrawables uses the bounds already on the drawable
        // and does not compute them.
        titleBar.setBackgroundColor(context.getResources().getColor(
                R.color.transparent));
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.icon_return_balck);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        leftButton.setCompoundDrawables(drawable, null, null,
                null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // requestPermission returns false only when SEND_SMS is already granted. Otherwise
                // the flow continues in onRequestPermissionsResult with code 1, or through the
                // settings dialog.
                if (!requestPermission(Manifest.permission.SEND_SMS, 1)) {
                    requestVerifyCode();
                }
                break;
            case R.id.btn_register:
                IntentNavigator.openSubPage(getBaseActivity(), RegisterFragment.class.getName(), null);
                break;
            case R.id.btn_other_login:
                Bundle bundle = new Bundle();
                bundle.putInt("page", 0);
                bundle.putSerializable("login_success_feedback", feedback);
                IntentNavigator.openSubPage(getBaseActivity(), OtherLoginFragment.class.getName(), bundle);
                break;
            case R.id.tv_user_protocol:
                // Without a connection the click returns before any request is made. The answer to
                // getWebUrl arrives as a WebUrlResponse event with the stored id.
                if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
                    return;
                }
                getBaseActivity().showLoadingDialog(context.getResources().getString(R.string.loading));
                protocolRequestId = ApiService.getWebUrl(deviceId);

                break;

        }
    }


    private void requestVerifyCode() {
        // Consent and connectivity are checked before the loading dialog is shown, so an early
        // return leaves no dialog open and starts no timeout.
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToast(context,
                    R.string.please_read_and_agree_user_protocol);
            return;
        }
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            return;
        }
        getBaseActivity().showLoadingDialog(context.getResources().getString(R.string.loading));
        // Resets the retry budget and starts the timeout before the session request is sent, so
        // the one-minute limit covers the whole flow from this point.
        retryCount = 0;
        timeoutThread = new TimeoutThread();
        timeoutThread.start();
        smsRequestId = ApiService.getSessionInfo(deviceId);
    }

    // Returns true when the permission still has to be obtained and a request or the settings dialog was shown
    private boolean requestPermission(String permission, int requestCode) {
        switch (permission) {
            case Manifest.permission.SEND_SMS:
                if (PermissionUtils.isPermissionDenied(Manifest.permission.SEND_SMS)) {
                    // When the permission was requested before and the system will not show a
                    // rationale, the settings dialog is offered; otherwise the runtime request is made.
                    if (smsPermissionRequested && !shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
                        showPermissionDialog("短信");
                    } else {
                        smsPermissionRequested = true;
                        requestPermissions(new String[]{Manifest.permission.SEND_SMS}, requestCode);
                    }
                    return true;
                }
                break;
            case Manifest.permission.READ_PHONE_STATE:
                if (PermissionUtils.isPermissionDenied(Manifest.permission.READ_PHONE_STATE)) {
                    if (phoneStatePermissionRequested && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        showPermissionDialog("电话管理");
                    } else {
                        phoneStatePermissionRequested = true;
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
                    }
                    return true;
                }
                break;
        }
        // Reached when the permission is already granted, and also for any permission other than
        // the two handled above.
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 follows the SEND_SMS request from the login button; a refusal falls back to page
        // 0 of OtherLoginFragment. Code 4 follows the READ_PHONE_STATE request made after a
        // failure.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestVerifyCode();

                }else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 0);
                    bundle.putSerializable("login_success_feedback", feedback);
                    IntentNavigator.openSubPage(getBaseActivity(), OtherLoginFragment.class.getName(), bundle);
                }
                break;
            case 3:
                // A grant opens the registration page, while a refusal only shows a toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    IntentNavigator.openSubPage(getBaseActivity(), RegisterFragment.class.getName(), null);
                    break;
                }else {
                  ToastUtils.showToast(this.baseContext, "未获取到读取电话权限");
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 0);
                    bundle.putSerializable("login_success_feedback", feedback);
                    IntentNavigator.openSubPage(getBaseActivity(), OtherLoginFragment.class.getName(), bundle);
                }else  {
                    ToastUtils.showToast(this.baseContext,"未获取到读取电话权限");
                }
                break;
        }
    }

    /**
     * Used when a permission was refused without a rationale. Cancel falls back to the other login
     * page, the positive button opens this app's system settings page, and setCancelable(false)
     * stops the dialog being dismissed with back or an outside touch.
     */
    private void showPermissionDialog(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(baseContext.getString(R.string.permission_tips));
        builder.setMessage(baseContext.getString(R.string.permission_content_tips, name));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.showToast(baseContext, context.getString(R.string.no_SMS_permission_use_other));
                Bundle bundle = new Bundle();
                bundle.putInt("page", 0);
                bundle.putSerializable("login_success_feedback", feedback);
                IntentNavigator.openSubPage(getBaseActivity(), OtherLoginFragment.class.getName(), bundle);
            }
        });
        builder.setPositiveButton(R.string.setup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getBaseActivity().getPackageName()));
                startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void onEventMainThread(LoginResponse loginResponse) {
        // On success of the session request the verification string is sent by SMS to the number
        // the server returned. The loading dialog and timeout stay active while the login step
        // follows.
        if (loginResponse.id == smsRequestId) {
            switch (loginResponse.state) {
                case 1:
                    phoneVerify = loginResponse.getLogin().getData().getPhoneVerify();
                    String smsNumber = loginResponse.getLogin().getData().getSmsNumber();
                    LogUtils.logDebug("服务器发送的号码：" + smsNumber);

                    SystemHelper.sendSms(context, smsNumber, phoneVerify);
                    break;
                // A failed session request ends the flow at once, with no retries.
                case 3:
                    getBaseActivity().dismissLoadingDialog();
                    cancelTimeout();
                    SystemHelper.sendMessageToHandler(handler, context.getResources().getString(
                            R.string.one_click_login_failure));
                    break;
            }
        }
        if (loginResponse.id == loginRequestId) {
            switch (loginResponse.state) {
                case 1:
                    // Stores the session token in AccountInfo and saves the token and user key
                    // through AccountManager. Only then is the push client id reported with status
                    // 1.
                    AccountInfo.sessionToken = loginResponse.getLogin().getData().getSessionId();
                    AccountManager.getInstance().saveValue(AccountManager
                            .NameKey.TOKEN, loginResponse.getLogin()
                            .getData().getToken());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_KEY, loginResponse.getLogin()
                            .getData().getUserKey());
                    String clientid = PushManager.getInstance().getClientid(getBaseActivity());
                    // The push client id can be null, and then the status update is skipped.
                    if (clientid != null) {
                        ApiService.updateClientStatus(clientid, AccountInfo.sessionToken, 1, AppUtils.generateUuid());
                    }
                    getBaseActivity().dismissLoadingDialog();
                    cancelTimeout();
                    ToastUtils.showToast(context, R.string.login_success);
                    if (feedback != null) {
                        LoginFeedbackHolder holder = new LoginFeedbackHolder();
                        holder.loginFeedback = feedback;
                        EventBus.getDefault().post(holder);
                    }
                    // Closes the hosting activity, which ends the login flow.
                    getActivity().finish();
                    break;
                case 3:
                    // The server answers an unregistered number with a parameter error
                    if (loginResponse.state == 3 && "参数错误".equals(loginResponse.msg)) {

                        ToastUtils.showToast(context, R.string.not_register);
                        IntentNavigator.openSubPage(getBaseActivity(), RegisterFragment.class.getName(), null);
                        cancelTimeout();
                        getBaseActivity().dismissLoadingDialog();
                        return;
                    }

                    // Example: with maxRetryCount 5, failures 1 to 4 each schedule a retry 3 s
                    // later. The fifth failure dismisses the dialog, cancels the timeout and posts
                    // the failure message.
                    retryCount += 1;
                    if (retryCount >= maxRetryCount) {
                        getBaseActivity().dismissLoadingDialog();
                        cancelTimeout();
                        SystemHelper.sendMessageToHandler(handler, context.getResources().getString(
                                R.string.one_click_login_failure));
                        return;
                    }
                    retryLogin();
                    break;
            }
        }
    }

    private void cancelTimeout() {
        // Interrupting the thread makes its sleep throw InterruptedException, so a pending failure
        // message is not sent once a final response has been handled.
        if (!timeoutThread.isInterrupted()) {
            timeoutThread.interrupt();
        }
    }

    private void retryLogin() {
        // Runs on the main handler after retryDelayMs. The new id replaces loginRequestId, so only
        // the response to the latest attempt is handled.
        BaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loginRequestId = ApiService.loginByVerifyCode(phoneVerify, deviceId);
            }
        }, retryDelayMs);
    }

    public void onEventMainThread(WebUrlResponse webUrlResponse) {
        // On success the user-protocol URL and a title are handed to WebViewFragment; on failure
        // the connection error is shown. Both branches close the loading dialog opened by the
        // click.
        if (webUrlResponse.id == protocolRequestId) {
            switch (webUrlResponse.state) {
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", webUrlResponse.webUrl.getData().getData().getUserProtocol().getUrl());

                    bundle.putString("title", context.getResources().getString(
                            R.string.user_protocol_title));
                    getBaseActivity().dismissLoadingDialog();
                    IntentNavigator.openSubPage(getBaseActivity(), WebViewFragment.class.getName(), bundle);

                    break;
                case 3:
                    getBaseActivity().dismissLoadingDialog();
                    ToastUtils.showConnectionError(webUrlResponse.error);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // A new receiver for SMS_SEND_ACTION is given the handler and registered on each resume,
        // then unregistered in onPause. Its messages therefore reach the handler only while the
        // fragment is resumed.
        IntentFilter filter = new IntentFilter(
                SMSBroadCastReceiver.SMS_SEND_ACTION);
        smsReceiver = new SMSBroadCastReceiver(handler);

        getBaseActivity().registerReceiver(smsReceiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        getBaseActivity().unregisterReceiver(smsReceiver);
        super.onPause();
    }

    /**
     * Sleeps loginTimeoutMs and then sends the failure message to the handler, unless
     * cancelTimeout interrupted it first.
     */
    private class TimeoutThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                sleep(loginTimeoutMs);
                if (!isInterrupted()) {
                    SystemHelper.sendMessageToHandler(handler,
                            context.getResources().getString(R.string.one_click_login_failure));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
