/*
 * Shows the user's invite code, a promotion image and share buttons. Each onViewCreated requests
 * bind info; the matching BindUserResponse fills the invite text, loads the image and stores
 * shareData. Until shareData is set, every button is ignored. The award button fetches a web URL
 * and opens it in WebViewFragment. The share buttons send shareData through the share library,
 * with results reported to shareListener and activity results forwarded to UMShareAPI. EventBus
 * registration runs from onCreate to onDestroy.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BindUserResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.bean.ShareData;
import com.talritra.appstore.bean.ToPromote;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

public class ToPromoteFragment extends BaseFragment implements View.OnClickListener{

    private ImageView qrImage;
    private TextView inviteCodeText;
    /**
     * Generated once, together with the cached rootView, and used for both the bind-info and the
     * web-URL requests.
     */
    private String sessionKey;
    private int requestId;
    /**
     * Null until a bind-info request succeeds.
     */
    private ShareData shareData;
    private ImageView awardButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            sessionKey = AppUtils.generateUuid();
            rootView =  inflater.inflate(R.layout.fragment_to_promote, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        qrImage = (ImageView) rootView.findViewById(R.id.iv_two_dimension_code);
        rootView.findViewById(R.id.tv_we_chat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_friend_circle).setOnClickListener(this);
        inviteCodeText = (TextView) rootView.findViewById(R.id.tv_invite_code);
        awardButton = (ImageView) rootView.findViewById(R.id.iv_award_principle);
        awardButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(BaseApplication.getAppContext().getResources().getString(R.string.prepare_promote));
        // Sent on every onViewCreated, so returning to the cached view reloads. Replacing
        // requestId makes earlier replies ignored.
        requestId = ApiService.getBindInfo(sessionKey, AccountInfo.sessionToken);
        super.onViewCreated(view, savedInstanceState);
    }

    public void onEventMainThread(BindUserResponse response) {
        if(response.id == requestId) {
            switch (response.state) {
                case 1:
                    ToPromote data = response.getBindUser().getData().getData();
                    // The code shown is the local account's user key, formatted into the
                    // my_invite_code string, not a value from the response.
                    inviteCodeText.setText(String.format(BaseApplication.getAppContext().getResources().getString(
                            R.string.my_invite_code), AccountManager.getInstance().getUserInfo().getUserKey()));
                    ImageLoader.displayImage(data.getPromotePicUrl().getPlatformPic(), qrImage, false);
                    shareData = data.getShareData();

                    break;
                case 3:
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without shareData every tap is dropped, the award button included. The share image is
        // built before the switch, so it is created for the award tap too.
        if(shareData != null) {
            UMImage thump = new UMImage(getBaseActivity(), shareData.getImgurl());
            switch (v.getId()) {
                case R.id.iv_award_principle:
                    // When offline, the tap does nothing and shows no message.
                    if(NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
                        getBaseActivity().showLoading(BaseApplication.getAppContext().getResources().getString(R.string.loading));
                        ApiService.getWebUrl(sessionKey);
                    }
                    break;
                case R.id.tv_we_chat:
                    new ShareAction(getBaseActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withTitle(shareData.getTitle())
                            .withText(shareData.getDesc())
                            .withMedia(thump)
                            .withTargetUrl(shareData.getLink())
                            .share();
                    break;
                case R.id.tv_friend_circle:
                    new ShareAction(getBaseActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .withTitle(shareData.getTitle())
                            .withText(shareData.getDesc())
                            .withMedia(thump)
                            .withTargetUrl(shareData.getLink())
                            .share();
                    break;
            }
        }
    }

    /**
     * No id check: any WebUrlResponse hides the loading dialog and, on state 1, opens the reward
     * page with the returned URL.
     */
    public void onEventMainThread(WebUrlResponse response) {
        switch (response.state) {
            case 1:
                Bundle bundle = new Bundle();
                String url = response.webUrl.getData().getData().getReward().getUrl();
                bundle.putString("url", url);
                bundle.putString("title", BaseApplication.getAppContext().getResources().getString(R.string.reward_rules));
                getBaseActivity().hideLoading();
                IntentNavigator.openSubPage(getBaseActivity(), WebViewFragment.class.getName(), bundle);
                break;
            case 3:
                getBaseActivity().hideLoading();
                ToastUtils.showConnectionError(response.error);
                break;
        }
    }

    /**
     * 分享的返回结果
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param share_media 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.share_success);
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 平台类型
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.share_fail);
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.share_cancel);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the share library so it can finish the share flow and
        // call shareListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; replies arriving while the fragment is paused
        // are still handled.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
