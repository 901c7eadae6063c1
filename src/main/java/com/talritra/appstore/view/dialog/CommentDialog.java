/*
 * Collects a star rating and a text review for a game and submits it through ApiService. bindGame
 * fills the header from a Game. It must run after the dialog is shown, because the views are
 * looked up in onCreate. The rating bar writes into starCount as the user taps stars. Submitting
 * checks the trimmed text length and the star count, sends the comment, stores the returned
 * request id on the owner, closes the dialog and posts CommentDialogClosedEvent. Cancelling posts
 * the same event.
 */
package com.talritra.appstore.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.CommentDialogClosedEvent;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.widget.RatingBarView;

import de.greenrobot.event.EventBus;

/**
 * 评论
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    /**
     * app图标
     */
    private ImageView iconView;
    /**
     * app名字
     */
    private TextView appNameView;
    /**
     * 版本号
     */
    private TextView versionView;
    /**
     * 评分
     */
    private RatingBarView ratingBar;
    /**
     * 主评论内容
     */
    private EditText contentEdit;

    private RelativeLayout dialogLayout;

    private String commentText;

    /**
     * Zero means no star has been chosen yet, and submit refuses to send while it is still zero.
     */
    private int starCount = 0;

    private Game game;

    /**
     * The owner is set here, and submit later reads it back through getOwnerActivity.
     */
    public CommentDialog(Context context) {
        super(context, R.style.commemt_dialog);
        setOwnerActivity((Activity) context);
    }

    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_comment_display);
        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_comment_icon);
        appNameView = (TextView) findViewById(R.id.tv_comment_app_name);
        versionView = (TextView) findViewById(R.id.tv_comment_version);
        ratingBar = (RatingBarView) findViewById(R.id.rb_comment_star);
        contentEdit = (EditText) findViewById(R.id.et_comment_content);

        TextView cancelView = (TextView) findViewById(R.id.tv_comment_cancel);
        TextView submitView = (TextView) findViewById(R.id.tv_comment);
        dialogLayout = (RelativeLayout) findViewById(R.id.comment_dialog_layout);
        dialogLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        ratingBar.setOnRatingListener(new RatingBarView.RatingChangeListener() {
            @Override
            public void onRatingChanged(Object obj, int currentStar) {
                starCount = currentStar;
                LogUtils.logInfo("mStarCount:" + starCount);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_cancel:
                // Cancel also posts the closed event, so subscribers hear that the dialog closed
                // whether or not a comment was sent.
                cancel();
                EventBus.getDefault().post(new CommentDialogClosedEvent());
                break;
            case R.id.tv_comment:
                // Length is counted after trimming. For example, "  good  " becomes "good", which
                // is 4 characters and is refused. Anything from 5 to 120 characters inclusive
                // passes.
                commentText = contentEdit.getText().toString().trim();
                if (commentText.length() < 5) {
                    ToastUtils.showToast(BaseApplication.getInstance(), R.string.comment_count);
                    return;
                }
                if (commentText.length() > 120) {
                    ToastUtils.showToast(BaseApplication.getInstance(), R.string.comment_count_up);
                    return;
                }
                if (starCount == 0) {
                    ToastUtils.showToast(BaseApplication.getInstance(), R.string.comment_star_toast);
                    return;
                }
                String deviceModel = AppUtils.getDeviceModel();
                // A session token is sent only for a logged-in account; otherwise null is passed.
                String sessionToken = AccountManager.getInstance().isLoggedIn() ? AccountInfo.sessionToken : null;
                // The version sent is the one installed on the device for the game's package, not
                // the version shown in the header.
                String versionName = AppUtils.getPackageVersionName(BaseApplication.getInstance(), game.getPackgename());
                LogUtils.logError("version:" + versionName);

                // Concatenating with an empty string turns a missing device id into the text
                // "null" rather than a null argument.
                // The id goes to the game page that opened the dialog, which acts on its reply only.
                ((GameDetailFragment) getOwnerActivity()).commentRequestId = ApiService.submitGameComment(game.getGameId(), versionName,
                        sessionToken, commentText, deviceModel, starCount,
                        "" + PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"), AppUtils.generateUuid());

                dismiss();
                EventBus.getDefault().post(new CommentDialogClosedEvent());
                break;
        }
    }

    /**
     * 绑定 game
     */
    public void bindGame(Game game) {
        this.game = game;
        ImageLoader.displayImage(this.game.getIcon(), iconView, true);
        appNameView.setText(this.game.getName());
        // When the game has no current version, a fixed placeholder string is shown instead.
        if (this.game.getCurVer() == null) {
            versionView.setText(R.string.comment_null);
        } else {
            versionView.setText(game.getCurVer());
        }

    }
}
