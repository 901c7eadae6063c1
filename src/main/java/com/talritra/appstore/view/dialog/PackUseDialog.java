/*
 * Shows a pack code and how to use it, with one action button for the game. updateTexts formats
 * the code and the access text into string resources, then refreshes the button from the game's
 * DownLoadInfo. update replaces all three values and reruns it. Tapping the button closes the
 * dialog and hands the DownLoadInfo to DownloadUtils.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.utils.DownloadUtils;

public class PackUseDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView codeView;
    private TextView accessView;
    private TextView actionButton;
    private View closeView;

    private String code;
    private String access;
    private Game game;

    private DownLoadInfo downloadInfo;


    /**
     * The arguments are stored after the theme constructor runs. onCreate reads all four, so this
     * is the constructor to use before show.
     */
    public PackUseDialog(Context context, String code, String access, Game game) {
        this(context, R.style.style_from_bottom_with_no_space_dialog);
        this.context = context;
        this.code = code;
        this.access = access;
        this.game = game;
    }

    public PackUseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pack_use);
        initViews();
        updateTexts();
    }

    private void initViews() {
        codeView = (TextView) findViewById(R.id.tv_pack_code);
        accessView = (TextView) findViewById(R.id.tv_access_way);
        actionButton = (TextView) findViewById(R.id.tv_download_or_open);
        closeView = findViewById(R.id.rl_close);

        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void updateTexts() {
        // The code and the access text are passed as format arguments into the two string
        // resources.
        codeView.setText(context.getString(R.string.code_copied, code));
        accessView.setText(context.getString(R.string.pack_access_way, access));
        updateButton();
    }

    /**
     * This runs updateTexts at once, so call it only after onCreate.
     */
    public void update(String code, String access, Game game) {
        this.code = code;
        this.access = access;
        this.game = game;
        updateTexts();
    }

    private void updateButton() {
        downloadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
        int status = downloadInfo.status;
        // Only statuses 106 and 108 change the text. For any other status the button keeps its
        // current text, from the layout or an earlier update.
        switch (status) {
            case 106:
                actionButton.setText(context.getString(R.string.install_game));
                break;
            case 108:
                actionButton.setText(context.getString(R.string.open_game));
                break;
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on any tap, the close view included; only the action button does more.
        dismissIfShowing();
        switch (v.getId()) {
            case R.id.tv_download_or_open:
                DownloadUtils.handleDownloadAction(downloadInfo);
                break;
        }
    }
}
