/*
 * Collects a problem description and optional contact text, checks the description and submits
 * both through ApiService. A loading dialog covers the upload until the SuggestionResponse
 * arrives. On success the screen closes; on failure it stays open with the text kept so the user
 * can resend.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.SuggestionResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class SuggestionFragment extends BaseFragment implements View.OnClickListener{

    private EditText descriptionEdit;
    private EditText contactEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered once on the first onCreateView and unregistered only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(rootView == null) {
            rootView =  inflater.inflate(R.layout.fragment_suggestion, null);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * The title and click handler are bound on each view creation, including when the cached
     * rootView is reused.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(resources.getString(R.string.suggestion_feedback));
        bindViews();
    }

    private void bindViews() {
        descriptionEdit = (EditText) rootView.findViewById(R.id.et_suggestion_description);
        contactEdit = (EditText) rootView.findViewById(R.id.et_number_input);
        rootView.findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitSuggestion();
                break;
        }
    }

    /**
     * Checks are applied after trimming: empty text and more than 200 characters are each rejected
     * with a toast. Example: 201 characters fail and 200 pass. When offline nothing is sent and no
     * message appears; the contact field is never checked and may be empty.
     */
    private void submitSuggestion() {
        String description = descriptionEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        if(description == null || description.isEmpty()) {
            ToastUtils.showToast(getBaseActivity(), resources.getString(R.string.describe_you_question));
        } else if(description.length() > 200) {
            ToastUtils.showToast(getBaseActivity(), resources.getString(R.string.cant_above_200_word));
        } else if(NetworkUtils.isMobileOrWifiConnected(getBaseActivity())){
            getBaseActivity().showLoading(resources.getString(R.string.on_uploading));
            ApiService.submitSuggestion(description, contact, AppUtils.generateUuid());
        }

    }

    /**
     * Any SuggestionResponse is handled, with no request id check. The loading dialog is hidden
     * first, whatever the state.
     */
    public void onEventMainThread(SuggestionResponse event) {
        getBaseActivity().hideLoading();
        switch (event.state) {
            case 1:
                ToastUtils.showToast(getBaseActivity(), resources.getString(R.string.suggestion_feedback_success));
                getBaseActivity().onBackPressed();
                break;
            case 3:
                ToastUtils.showToast(getBaseActivity(), resources.getString(R.string.suggestion_feedback_fail));
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
