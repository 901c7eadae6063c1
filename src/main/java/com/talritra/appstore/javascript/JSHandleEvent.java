/*
 * Exposes methods that a WebView page's script can call on the hosting Activity. One method hides
 * the soft keyboard and then performs back navigation. Two others build a Umeng ShareAction to
 * WeChat friends or moments from a title, text, link and image. Both share methods use one
 * listener, which reports the outcome as a toast.
 */
package com.talritra.appstore.javascript;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/*
* js调用本地方法交互
* */
public class JSHandleEvent {

    /*
    * webView  js交互的界面
    * */
    private Activity mActivity;

    /**
     * The Activity is kept for the bridge's whole lifetime and used for system services, posting
     * to the UI thread and as the share context.
     */
    public JSHandleEvent(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void onBackPressed() {
        // The page's script calls in on a bridge thread; keyboard and back run on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoard();
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(mActivity.INPUT_METHOD_SERVICE);
        // Skips hiding when no view has focus, since there is then no window token to pass; the 0
        // flag adds no extra hide conditions.
        if (imm.isActive() && mActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @JavascriptInterface
    public void shareToWeixing(String title, String content, String targetUrl, String imageUrl) {
        //友盟分享到微信好友
        UMImage image = new UMImage(mActivity, imageUrl);
        // The imageUrl string is wrapped as a UMImage, and the outcome comes back through
        // umShareListener.
        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withTitle(title)
                .withText(content)
                .withMedia(image)
                .withTargetUrl(targetUrl)
                .share();
    }

    @JavascriptInterface
    public void shareToWeixingCircle(String title, String content, String targetUrl, String imageUrl) {
//友盟分享到微信朋友圈
        UMImage image = new UMImage(mActivity, imageUrl);
        // Identical to shareToWeixing except for the WEIXIN_CIRCLE platform.
        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withTitle(title)
                .withText(content)
                .withMedia(image)
                .withTargetUrl(targetUrl)
                .share();
    }

    /**
     * Shared by both share methods; its toasts use the application context rather than mActivity.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(BaseApplication.getContext(), R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(BaseApplication.getContext(), R.string.share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(BaseApplication.getContext(), R.string.share_cancel);
        }
    };
}
