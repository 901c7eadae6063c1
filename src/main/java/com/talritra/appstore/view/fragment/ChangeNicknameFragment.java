/*
 * A nickname editor: it prefills the field from the stored user info, validates the input and
 * sends ApiService.updateNickName. A SubmitResultResponse with the matching request id either
 * stores the new nickname through AccountManager, hides the loading dialog and goes back, or shows
 * an error toast. The fragment registers on EventBus in onCreateView and unregisters in
 * onDestroyView, so it only receives events while its view exists.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.SubmitResultResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

public class ChangeNicknameFragment extends BaseFragment implements View.OnClickListener {

    private EditText nicknameInput;
    /**
     * The id returned by updateNickName. Responses carrying any other id are ignored.
     */
    private int requestId;
    private Context context = BaseApplication.getContext();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_change_nickname, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.rl_main).setOnClickListener(this);
        final ImageView numberDelete = (ImageView) rootView.findViewById(R.id.iv_number_delete);
        numberDelete.setOnClickListener(this);
        nicknameInput = (EditText) rootView.findViewById(R.id.et_number_input);
        nicknameInput.setHint("");
        nicknameInput.setOnClickListener(this);

        // A nickname that AppUtils.isMaskedPhone accepts is not shown, so the field starts empty
        // for the user to type a new one.
        String nickname = AccountManager.getInstance().getUserInfo().getNickName();
        if (AppUtils.isMaskedPhone(nickname)) {
            nicknameInput.setText("");
            numberDelete.setVisibility(View.GONE);
        } else {
            nicknameInput.setText(nickname);
            numberDelete.setVisibility(View.VISIBLE);
        }

        nicknameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getResources().getString(R.string.change_nickname));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitNickname();
                break;
            case R.id.iv_number_delete:
                nicknameInput.setText("");
                break;
            case R.id.rl_main:
                AppUtils.hideSoftInput(getHostActivity().getWindow());
                break;
        }
    }

    private void submitNickname() {
        String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(context, getHostActivity().getResources().getString(R.string.input_nickname));
        } else if (nickname.length() > 7) {
            ToastUtils.showToast(context, getHostActivity().getResources().getString(R.string.name_error));
        } else if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
            getHostActivity().showLoading(context.getResources().getString(R.string.loading));
            requestId = ApiService.updateNickName(
                    AppUtils.generateUuid(), AccountInfo.sessionToken, nickname);
        }
    }

    public void onEventMainThread(SubmitResultResponse response) {
        if (response.id == requestId) {
            switch (response.state) {
                case 1:
                    // Stores the trimmed field text as it reads when the response arrives, not a
                    // copy of the value that was sent.
                    AccountManager.getInstance().shouldStoreString(
                            AccountManager.NameKey.NICK_NAME, nicknameInput.getText().toString().trim());
                    getHostActivity().hideLoading();
                    getActivity().onBackPressed();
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
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
