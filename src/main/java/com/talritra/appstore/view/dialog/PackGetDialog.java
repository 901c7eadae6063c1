/*
 * Shows a game gift pack code, or a prompt to get the game first, depending on the game's download
 * status. updateButton reads or creates the game's DownLoadInfo, then sets the button text and
 * chooses which of two layouts is visible. update swaps in a new code, access text and game and
 * reruns it. A button tap closes the dialog, passes the DownLoadInfo to DownloadUtils, and copies
 * the code when the status is 108.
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
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;

public class PackGetDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView codeView;
    private TextView accessView;
    private TextView actionButton;
    private View closeView;
    private View installedLayout;
    private View uninstalledLayout;

    private String code;
    private String access;
    private Game game;

    /**
     * Kept from the last updateButton call, so a tap acts on the same object whose status set the
     * button.
     */
    private DownLoadInfo downloadInfo;


    public PackGetDialog(Context context, String code, String access, Game game) {
        // Chains to the theme constructor first, then stores the arguments. They are read from
        // onCreate onward, so they must be in place before show.
        this(context, R.style.style_from_bottom_with_no_space_dialog);
        this.context = context;
        this.code = code;
        this.access = access;
        this.game = game;
    }

    public PackGetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pack_get);
        initViews();
        updateButton();
    }

    private void initViews() {
        codeView = (TextView) findViewById(R.id.tv_pack_code);
        accessView = (TextView) findViewById(R.id.tv_access_way);
        actionButton = (TextView) findViewById(R.id.tv_download_or_open);
        closeView = findViewById(R.id.rl_close);
        installedLayout = findViewById(R.id.rl_installed);
        uninstalledLayout = findViewById(R.id.ll_uninstalled);

        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // The window is centred and stretched to full width, with its height wrapping the content.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void updateButton() {
        downloadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
        int status = downloadInfo.status;

        switch (status) {
            // Status 106 gets the install text and the layout without the code.
            case 106:
                actionButton.setText(context.getString(R.string.install_game));
                installedLayout.setVisibility(View.GONE);
                uninstalledLayout.setVisibility(View.VISIBLE);
                break;
            // Only status 108 reveals the code and the access text; other statuses never write
            // them into the views.
            case 108:
                actionButton.setText(context.getString(R.string.copy_and_open));
                installedLayout.setVisibility(View.VISIBLE);
                uninstalledLayout.setVisibility(View.GONE);
                codeView.setText(code);
                accessView.setText(access);
                break;
            // Every other status shows the download text and keeps the code hidden.
            default:
                actionButton.setText(context.getString(R.string.download_game));
                installedLayout.setVisibility(View.GONE);
                uninstalledLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * This calls updateButton at once, so it must run after onCreate has bound the views.
     */
    public void update(String newCode, String newAccess, Game game) {
        this.code = newCode;
        this.access = newAccess;
        this.game = game;
        updateButton();
    }

    @Override
    public void onClick(View v) {
        // Any click closes the dialog first, including the close view, which has no case below.
        dismissIfShowing();
        switch (v.getId()) {
            case R.id.tv_download_or_open:
                DownloadUtils.handleDownloadAction(downloadInfo);
                // The status is read again after handleDownloadAction, so the code is copied only
                // if the status is 108 at that point.
                if (downloadInfo.status == 108) {
                    AppUtils.copyToClipboard(context, code);
                }
                break;
        }
    }
}
