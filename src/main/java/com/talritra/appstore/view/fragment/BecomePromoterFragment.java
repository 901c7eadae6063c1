/*
 * Collects a real name and an ID card number for a promoter application, checks them locally and
 * submits them, then handles the server's answer, which arrives through EventBus. initViews routes
 * clicks on the inputs' clear buttons, the agreement link, the confirm button and the background
 * to onClick. Confirm runs submitRegistration, which keeps its request id in registerRequestId.
 * The agreement link requests a web address and keeps its id in promoteRequestId. Each
 * onEventMainThread overload acts only on the response that matches its own id, so replies to
 * other requests on the shared bus are ignored.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.ResultResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

/**
 * 申请成为推广员
 */
public class BecomePromoterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Application context, not the host activity; used here only for strings, toasts and the chat
     * helper.
     */
    private Context mContext = BaseApplication.getAppContext();
    private EditText etTextInput;
    private EditText etNumberInput;
    private CheckBox cbUserProtocol;
    private TextView tvQq1;
    private int registerRequestId;
    private String deviceId;

    /**
     * Kept separate from registerRequestId because the agreement address and the registration
     * answer come as different events, and each must be matched to its own request.
     */
    private int promoteRequestId;

    //跳转来源：0 跳转到“我的推广”，1 跳转到“我的财富”
    private int jumpSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present or this throws; Bundle.getInt gives 0 for a missing key, so a
        // caller that omits jump_source gets the MyPromotionFragment destination after success.
        jumpSource = getArguments().getInt("jump_source");
        // Registered each time the view is created and unregistered in onDestroyView, so events
        // arrive only while the view exists.
        EventBus.getDefault().register(this);
        // One generated id is sent with both the agreement request and the registration request
        // made from this view.
        deviceId = AppUtils.generateUuid();
        // Inflating and wiring only when rootView is null keeps an existing view, its typed text
        // and its listeners when onCreateView runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_become_promoter, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        //主窗体
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);
        //姓名输入框
        ((TextView) rootView.findViewById(R.id.tv_text_input)).setText(R.string.name_with_space_between);
        etTextInput = (EditText) rootView.findViewById(R.id.et_text_input);
        etTextInput.setHint(R.string.input_name);
        //身份证号输入框
        ((TextView) rootView.findViewById(R.id.tv_number_input)).setText(R.string.card_id);
        etNumberInput = (EditText) rootView.findViewById(R.id.et_number_input);
        etNumberInput.setHint(R.string.input_id);
        //QQ咨询
        tvQq1 = (TextView) rootView.findViewById(R.id.tv_qq_1);
        tvQq1.setOnClickListener(this);
        //推广协议
        ((TextView) rootView.findViewById(R.id.tv_user_protocol)).setText(R.string.promotion_protocol);

        // Each clear button is visible only while its field has text; INVISIBLE rather than GONE
        // keeps the row's layout space when the field is empty.
        final View textDeleteButton = rootView.findViewById(R.id.iv_text_delete);
        textDeleteButton.setOnClickListener(this);
        etTextInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                textDeleteButton.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        final View numberDeleteView = rootView.findViewById(R.id.iv_number_delete);
        numberDeleteView.setOnClickListener(this);
        etNumberInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                numberDeleteView.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        //用户协议
        cbUserProtocol = (CheckBox) rootView.findViewById(R.id.cb_user_protocol);
        rootView.findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mContext.getResources().getString(R.string.become_promoter));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qq_1:
                // The chat target is whatever text tvQq1 displays, trimmed.
                SystemHelper.openQqChat(mContext, tvQq1.getText().toString().trim());
                break;
            case R.id.iv_text_delete:
                etTextInput.setText("");
                break;
            case R.id.iv_number_delete:
                etNumberInput.setText("");
                break;
            case R.id.tv_user_protocol:
                // Offline taps do nothing; online, the loading dialog stays up until the
                // WebUrlResponse handler dismisses it.
                if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    getHostActivity().showLoading(mContext.getResources().getString(R.string.loading));
                    promoteRequestId = ApiService.getWebUrl(deviceId);
                }
                break;
            case R.id.btn_confirm:
                submitRegistration();
                break;
            case R.id.rl_main:
                AppUtils.hideSoftInput(getHostActivity().getWindow());
                break;
            default:
                break;
        }
    }

    /**
     * 开始提交推广员注册申请
     */
    private void submitRegistration() {
        // Checks run in this order and only the first failing one shows a toast: empty name, empty
        // number, isChineseName, isValidIdCard, then the agreement box. If all pass but there is
        // no network, nothing is sent and no message is shown here.
        String name = etTextInput.getText().toString().trim();
        String number = etNumberInput.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(mContext, R.string.input_name);
        } else if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(mContext, R.string.input_id);
        } else if (!AppUtils.isChineseName(name)) {
            ToastUtils.showToast(mContext, R.string.input_name_again);
        } else if (!AppUtils.isValidIdCard(number)) {
            ToastUtils.showToast(mContext, R.string.input_correct_id);
        } else if (!cbUserProtocol.isChecked()) {
            ToastUtils.showToast(mContext, R.string.please_read_and_agree_the_protocol);
        } else if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
            getHostActivity().showLoading(mContext.getResources().getString(R.string.applying));
            // The session token is read from the static AccountInfo; the returned id is what the
            // ResultResponse handler compares against.
            registerRequestId = ApiService.submitRealName(AccountInfo.sessionToken, name, number, deviceId);
        }
    }

    /**
     * 推广员注册申请的响应
     */
    public void onEventMainThread(ResultResponse response) {
        // The loading dialog is closed for any matching response; state 1 is handled as success, 3
        // as failure, and any other state does nothing more.
        if (response.id == registerRequestId) {
            getHostActivity().dismissLoading();
            switch (response.state) {
                case 1:
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.IS_COACH, true);
                    ToastUtils.showToast(mContext, R.string.register_promoter_success);
                    // The flag is saved and the back stack is popped first, then the destination
                    // opens: jump_source 0 opens MyPromotionFragment, 1 opens MyWealthFragment,
                    // any other value only pops.
                    getFragmentManager().popBackStack();
                    switch (jumpSource) {
                        case 0:
                            IntentNavigator.openSubPage(getHostActivity(), MyPromotionFragment.class.getName(), null);
                            break;
                        case 1:
                            IntentNavigator.openSubPage(getHostActivity(), MyWealthFragment.class.getName(), null);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Error 2 reuses the invalid-ID toast and 15 shows the already-registered
                    // toast; every other code goes to the generic connection error.
                    if (response.error == 2) {
                        ToastUtils.showToast(mContext, R.string.input_correct_id);
                    } else if (response.error == 15) {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.card_id_already_registe));
                    } else {
                        ToastUtils.showConnectionError(response.error);
                    }
                    break;
            }
        }
    }

    public void onEventMainThread(WebUrlResponse response) {
        if (response.id == promoteRequestId) {
            switch (response.state) {
                case 1:

                    Bundle bundle = new Bundle();
                    // The agreement address goes under url and a fixed title under title, the keys
                    // passed to WebViewFragment.
                    bundle.putString("url", response.webUrl.getData().getData().getPromoteProtocol().getUrl());
                    bundle.putString("title", mContext.getResources().getString(R.string.talritra_game_promotion_protocol));
                    getHostActivity().dismissLoading();
                    IntentNavigator.openSubPage(getHostActivity(), WebViewFragment.class.getName(), bundle);
                    break;
                case 3:
                    getHostActivity().dismissLoading();
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onCreateView, since each view creation registers this
        // fragment again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
