/*
 * A real-name verification form: the user enters a name and an identity number, agrees to the user
 * protocol, and submits through ApiService.verifyIdentity. The same screen serves two titles, the
 * modify-info default and identification, chosen from the "title" argument. Results arrive on
 * EventBus. A WebUrlResponse matched by request id opens the protocol in WebViewFragment. A
 * SubmitResultResponse, gated by the submitPending flag, either finishes the screen with result
 * code 3 or shows an error toast. The fragment listens on the bus from onCreate to onDestroy.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.SubmitResultResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

public class ChangeInformationFragment extends BaseFragment implements View.OnClickListener {
    private CheckBox protocolCheckBox;
    private EditText nameInput, idInput;
    private TextView qqText;
    private Button confirmButton;
    /**
     * The application context is used for resources and toasts, so it does not depend on the host
     * activity.
     */
    private Context context = BaseApplication.getContext();
    private String title;
    /**
     * The id returned by getWebUrl, used to ignore WebUrlResponse events from other requests.
     */
    private int requestId;
    private String identificationTitle;
    private String modifyInfoTitle;
    private String trueName;
    private String idNumber;
    /**
     * A UUID generated when the view is first built and passed with every request from this
     * screen.
     */
    private String userId;
    /**
     * Set when verifyIdentity is sent and cleared on a success or failure result.
     * SubmitResultResponse events that arrive while it is false are ignored.
     */
    private boolean submitPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        modifyInfoTitle = context.getResources().getString(R.string.modify_info);
        identificationTitle = context.getResources().getString(R.string.identification);
        // A missing or null title falls back to the modify-info title. Both titles lead to the
        // same success handling.
        if (bundle != null && bundle.getString("title") != null) {
            title = bundle.getString("title");
        } else {
            title = modifyInfoTitle;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so the UUID and listeners are set up only once per
        // fragment instance.
        if (rootView == null) {
            userId = AppUtils.generateUuid();
            rootView = inflater.inflate(R.layout.fragment_change_information, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(title);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        final ImageView nameDelete = (ImageView) rootView.findViewById(R.id.iv_name_delete);
        nameDelete.setOnClickListener(this);
        final ImageView idDelete = (ImageView) rootView.findViewById(R.id.iv_id_delete);
        idDelete.setOnClickListener(this);
        nameInput = (EditText) rootView.findViewById(R.id.et_name);
        nameInput.setTextColor(getResources().getColor(R.color.deep_black));
        idInput = (EditText) rootView.findViewById(R.id.et_id);
        idInput.setTextColor(getResources().getColor(R.color.deep_black));
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.cb_user_protocol);
        rootView.findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        qqText = (TextView) rootView.findViewById(R.id.tv_qq_1);
        qqText.setOnClickListener(this);
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);


        // Each delete icon is visible only while its field holds text.
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        idInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_name_delete:
                nameInput.setText("");
                break;
            case R.id.iv_id_delete:
                idInput.setText("");
                break;
            case R.id.tv_qq_1:
                SystemHelper.openQqChat(context, qqText.getText().toString().trim());
                break;
            case R.id.rl_main:
                AppUtils.hideSoftInput(getHostActivity().getWindow());
                break;
            case R.id.tv_user_protocol:
                // With no network the tap does nothing. Otherwise a loading dialog stays up until
                // the matching WebUrlResponse arrives.
                if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    getHostActivity().showLoading(context.getResources().getString(R.string.loading));
                    requestId = ApiService.getWebUrl(userId);
                }
                break;
            case R.id.btn_confirm:
                submitIdentity();
                break;
        }
    }

    private void submitIdentity() {
        trueName = nameInput.getText().toString().trim();
        idNumber = idInput.getText().toString().trim();
        // The checks run in order and stop at the first failure, each with its own centered toast.
        // The request is sent only when name, ID number and checkbox all pass.
        if (TextUtils.isEmpty(trueName)) {
            ToastUtils.showToastCentered(context, R.string.please_input_your_trueName);
        } else if (!AppUtils.isChineseName(trueName)) {
            ToastUtils.showToastCentered(context, R.string.not_correct_input_again);
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.showToastCentered(context, R.string.input_your_id);
        } else if (!AppUtils.isValidIdCard(idNumber)) {
            ToastUtils.showToastCentered(context, R.string.input_true_mainland_id);
        } else if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToast(context, R.string.please_read_and_agree_user_protocol);
        } else {
            // Set before sending, because the response is matched only by this flag and not by a
            // request id.
            submitPending = true;
            ApiService.verifyIdentity(AccountInfo.sessionToken, trueName, idNumber, userId);
        }
    }

    public void onEventMainThread(WebUrlResponse response) {
        if (response.id == requestId) {
            switch (response.state) {
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", response.webUrl.getData().getData().getUserProtocol().getUrl());
                    bundle.putString("title", context.getResources().getString(R.string.user_protocol_title));
                    // The loading dialog shown by the protocol tap is hidden on both success and
                    // failure.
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

    /**
     * This handler only reacts to a SubmitResultResponse while a submit from this screen is
     * pending.
     */
    public void onEventMainThread(SubmitResultResponse response) {
        if (!submitPending) {
            return;
        }
        // States other than 1 and 3 leave submitPending set, so a later result is still accepted.
        switch (response.state) {
            case 1:
                submitPending = false;
                String message = response.submitResult.getData().getMessage();
                response.submitResult.getData().getCode();
                // Both title branches set result code 3 and go back on the success message. Any
                // other message leaves the screen open with no toast.
                if (message.equals("成功") && modifyInfoTitle.equals(title)) {
                    Intent intent = new Intent();
                    getHostActivity().setResult(3, intent);
                    getHostActivity().onBackPressed();
                } else if (message.equals("成功") && identificationTitle.equals(title)) {
                    Intent intent = new Intent();
                    getHostActivity().setResult(3, intent);
                    getHostActivity().onBackPressed();
                }
                break;
            case 3:
                submitPending = false;
                // Error codes 2, 14 and 15 get specific messages: wrong ID, cannot be modified,
                // and ID already registered. Every other code goes to the generic connection-error
                // toast.
                if (response.error == 2) {
                    ToastUtils.showToast(context, R.string.wrong_id);
                } else if (response.error == 14) {
                    ToastUtils.showToast(context, R.string.can_not_be_modified);
                } else if (response.error == 15) {
                    ToastUtils.showToast(context, context.getString(R.string.card_id_already_registe));
                } else {
                    ToastUtils.showConnectionError(response.error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
