/*
 * Shows the signed-in user's avatar, nickname and VIP level, and routes taps to logout, avatar
 * change, nickname, privilege and password pages. Network calls go out through ApiService and come
 * back as EventBus events. Each request stores its returned id so that only the matching response
 * is handled. An avatar change arrives as a TokenResponse; the file is uploaded on a plain thread
 * and the result is posted back as a SubmitResultResponse, which is handled on the main thread.
 * The fragment registers with EventBus in onCreateView and unregisters in onDestroyView, so events
 * reach it only while its view exists.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.api.MultipartUploader;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.api.event.SubmitResultResponse;
import com.talritra.appstore.api.event.TokenResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.bean.FormFile;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private CircleImageView avatarView;
    private TextView nickNameView;
    private TextView vipView;
    /**
     * Id returned by the logout request; LoginResponse events with any other id are ignored.
     */
    private int logoutRequestId;
    /**
     * Id of the pending web-url request, matched in the WebUrlResponse handler.
     */
    private int privilegeRequestId;
    private String guid;
    /**
     * Converted monthly consumption; it picks the VIP name and is passed to VipFragment as
     * "month_consume".
     */
    private double monthConsume;
    private String vipName;
    /**
     * Local path of the avatar to upload, set from a TokenResponse and read by uploadTask on the
     * background thread.
     */
    private String avatarPath;

    public PersonalCenterFragment() {
        // Caches the application context, so resource lookups work even before the fragment is
        // attached to an activity.
        context = BaseApplication.getAppContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation, which pairs it with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        guid = AppUtils.generateUuid();
        // The inflated view is kept across view recreations, so views and listeners are set up
        // once while a fresh guid is made each time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_personal_center, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_avatar);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_nick_name);
        vipView = (TextView) rootView.findViewById(R.id.tv_vip);

        rootView.findViewById(R.id.btn_logout).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_avatar).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_nickname).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_privilege_level).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_coach).setOnClickListener(this);
        rootView.findViewById(R.id.rl_forget_pwd).setOnClickListener(this);

        refreshUserInfo();
    }

    private void refreshUserInfo() {
        String iconUrl = AccountManager.getInstance().getUserInfo().getUserIcon();
        if (TextUtils.isEmpty(iconUrl)) {
            avatarView.setImageResource(R.drawable.icon_head_portrait_default);
        } else {
            ImageLoader.displayImage(iconUrl, avatarView, false);
        }
        String nickName = AccountManager.getInstance().getUserInfo().getNickName();
        nickNameView.setText(nickName);
        // The money value comes from AppUtils.centsToYuan and the level index from
        // AppUtils.getRatingLevel, so the vip_name array must have an entry for every level that
        // method can return.
        monthConsume = AppUtils.centsToYuan(AccountManager.getInstance().getUserInfo().getMonthConsume());
        String[] stage = BaseApplication.getAppContext().getResources().getStringArray(R.array.vip_name);
        vipName =stage[AppUtils.getRatingLevel(monthConsume)] ;
        vipView.setText(vipName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getResources().getString(R.string.personal_center));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads AccountManager on every resume so edits made in sub-pages, such as a new
        // nickname, show on return.
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:   //登出
                logout();
                break;
            case R.id.rl_my_avatar:   //头像
                new AvatarDialogFragment().show(getBaseActivity().getFragmentManager(), null);
                break;
            case R.id.rl_my_nickname:   //昵称
                IntentNavigator.openSubPage(getBaseActivity(), ChangeNicknameFragment.class.getName(), null);
                break;
            case R.id.rl_my_privilege_level:    //特权等级
                // With no connection nothing is sent and no message is shown.
                if (NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
                    getBaseActivity().showLoading(context.getResources().getString(R.string.loading));
                    // A fresh uuid is used here instead of the fragment's guid; only the returned
                    // id is kept for matching.
                    privilegeRequestId = ApiService.getWebUrl(AppUtils.generateUuid());
                }
                break;
            case R.id.rl_my_coach:      //金牌教练
                ToastUtils.showToast(BaseApplication.getAppContext(),"暂未开放");
                break;
            case R.id.rl_forget_pwd:   //修改密码
                IntentNavigator.openSubPage(getBaseActivity(), ForgetPasswordFragment.class.getName(), null);
                break;
        }
    }

    /**
     * 执行登出操作
     */
    private void logout() {
        // Offline taps do nothing; online, the loading dialog stays until the LoginResponse
        // handler hides it.
        if (NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            getBaseActivity().showLoading(context.getResources().getString(R.string.loading));
            // The logout request is sent through ApiService.changePassword with the session token,
            // the user's token and the fragment guid.
            logoutRequestId = ApiService.changePassword(AccountInfo.sessionToken,
                    AccountManager.getInstance().getUserInfo().getToken(), guid);
        }
    }

    public void onEventMainThread(LoginResponse response) {
        // Responses for other requests share the LoginResponse type, so the id check keeps them
        // out; states other than 1 and 3 are not handled here.
        if (response.id == this.logoutRequestId) {
            switch (response.state) {
                case 1: {     //成功
                    // Local account state is cleared before the activity finishes, so the next
                    // screen sees the user as logged out.
                    AccountManager.getInstance().logout();

                    getBaseActivity().hideLoading();
                    getActivity().finish();
                    break;
                }
                case 3: {     //连接失败
                    getBaseActivity().hideLoading();
                    ToastUtils.showConnectionError(response.error);
                    break;
                }
            }
        }
    }

    /**
     * 获取对应的链接
     */
    public void onEventMainThread(WebUrlResponse response) {
        if (response.id == this.privilegeRequestId) {
            switch (response.state) {
                case 1: {     //成功
                    Bundle bundle=new Bundle();
                    bundle.putDouble("month_consume",monthConsume);
                    // The privilege URL is read from the nested response data and handed to
                    // VipFragment together with monthConsume.
                    bundle.putString("url", response.webUrl.getData().getData().getPrivilege().getUrl());
                    getBaseActivity().hideLoading();

                    IntentNavigator.openSubPage(getActivity(), VipFragment.class.getName(), bundle);
                    break;
                }
                case 3: {     //连接失败
                    getBaseActivity().hideLoading();
                    ToastUtils.showConnectionError(response.error);
                    break;
                }
            }
        }
    }

    /**
     * 更换头像
     */
    public void onEventMainThread(TokenResponse response) {
        // There is no id check here, so every TokenResponse starts an upload; the file path comes
        // from getToken.
        avatarPath = response.getToken();
        getBaseActivity().showLoading(getBaseActivity().getResources().getString(R.string.loading));
        // The upload blocks on network I/O, so it runs on a new thread instead of the main thread.
        new Thread(uploadTask).start();
    }

    Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the background thread; handleUploadResult posts the outcome to EventBus,
            // which delivers it back on the main thread.
            String message = uploadAvatar(new File(avatarPath));
            handleUploadResult(message);
        }
    };

    private String uploadAvatar(File file) {
        // Any exception leaves this empty string in place, which handleUploadResult treats as a
        // connection failure (state 3).
        String message = "";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("fileName", "image");
            params.put("session_id", AccountInfo.sessionToken);
            params.put("guid", AppUtils.generateUuid());
            FormFile formFile = new FormFile("image", file, "img", "image/*"); //头像文件
            // Sends the form fields and the image as one multipart POST to AppConstant.UPLOAD_URL
            // and returns the response body as text.
            message = MultipartUploader.postMultipart(AppConstant.UPLOAD_URL,
                    params, formFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    private void handleUploadResult(String message) {
        SubmitResultResponse submitResultResponse = new SubmitResultResponse();
        // Empty text means the upload failed or threw, so state 3 is posted at once and parsing is
        // skipped.
        if (TextUtils.isEmpty(message)) {
            submitResultResponse.state = 3;
            EventBus.getDefault().post(submitResultResponse);
            return;
        }
        try {
            LogUtils.logDebug("Message值：" + message);
            JSONObject jsonObject = new JSONObject(message);
            int code = jsonObject.getInt("code");
            // Example: {"code":4} sets state 4, which the handler shows as a too-large file;
            // {"code":1,"user_icon":...} stores the icon and then sets state 1. The icon string is
            // read before state is set, so a code 1 reply without it throws and the state is left
            // as it was.
            switch (code) {
                case 1: //1: 成功
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_ICON,
                            jsonObject.getString("user_icon"));
                    submitResultResponse.state = 1;
                    break;
                default:
                    submitResultResponse.state = code;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posting in finally means a result event goes out even when the JSON is malformed, so
            // the main-thread handler runs and hides the loading dialog.
            EventBus.getDefault().post(submitResultResponse);
        }
    }

    /**
     * 上传头像
     */
    public void onEventMainThread(SubmitResultResponse response) {
        switch (response.state) {
            case 1: {    //成功
                // Reads the icon that handleUploadResult just saved, so the view shows the new
                // avatar.
                String path = AccountManager.getInstance().getUserInfo().getUserIcon();
                if (TextUtils.isEmpty(path)) {      //用户没有头像的情况
                    avatarView.setImageResource(R.drawable.icon_head_portrait_default);
                } else {
                    ImageLoader.displayImage(path, avatarView, false);
                }
                ToastUtils.showToast(context, "上传头像成功");
                getBaseActivity().hideLoading();
                break;
            }
            case 4: {    //图片文件过大
                ToastUtils.showToast(context, "上传图片文件过大");
                getBaseActivity().hideLoading();
                break;
            }
            // Any other state, including 3 from a failed upload, shows a generic failure message.
            default: {
                ToastUtils.showToast(context, "上传头像失败");
                getBaseActivity().hideLoading();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
