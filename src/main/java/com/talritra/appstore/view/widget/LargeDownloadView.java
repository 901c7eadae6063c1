/*
 * Shows one download control as either a single button layout with a label (download, continue,
 * install, open or update) or a detail layout with a progress bar, a percent, a speed or status
 * line and a controller icon. Each DownloadStateDisplay method makes one layout visible, hides the
 * other and fills in the text and icon for its state. Taps on the button layout and on the
 * controller icon both reach the same DownloadClickListener, which gets no argument and so cannot
 * tell from the call which state was shown or which view was tapped.
 */
package com.talritra.appstore.view.widget;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.utils.AppUtils;

public class LargeDownloadView extends FrameLayout implements View.OnClickListener, DownloadStateDisplay {
    private View downloadLayout;
    private View detailLayout;
    private TextView downloadText;
    private TextView speedText;
    private TextView percentText;
    private ProgressBar progressBar;
    private ImageView controllerIcon;

    /**
     * May be null, and clicks are then ignored.
     */
    private DownloadClickListener clickListener;

    public void setDownloadClickListener(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LargeDownloadView(Context context) {
        this(context, null, 0);
    }

    public LargeDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates the layout as children of this FrameLayout, so the lookups below find the views
        // of that layout.
        inflate(context, R.layout.layout_large_download, this);

        downloadLayout = findViewById(R.id.rl_download);
        detailLayout = findViewById(R.id.rl_game_detail_download);
        downloadText = (TextView) findViewById(R.id.tv_download);
        speedText = (TextView) findViewById(R.id.tv_game_detail_speed);
        percentText = (TextView) findViewById(R.id.tv_game_detail_percent);
        progressBar = (ProgressBar) findViewById(R.id.pb_game_detail_progress);
        controllerIcon = (ImageView) findViewById(R.id.iv_game_detail_controller);

        downloadLayout.setOnClickListener(this);
        controllerIcon.setOnClickListener(this);
    }

    @Override
    public void showDownload() {
        downloadText.setText(R.string.download);
        downloadLayout.setVisibility(VISIBLE);
        detailLayout.setVisibility(GONE);
    }

    @Override
    public void showProgress(long totalSize, long finishedSize, int percent, int speed, int retryCount) {
        detailLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);

        // The controller icon differs from the one that showConnecting sets, so the icon shows
        // whether the download is running or stopped.
        controllerIcon.setImageResource(R.drawable.icon_gray_suspended);
        percentText.setText(AppUtils.getFormattedString(R.string.percent, "" + percent));
        setBarProgress(totalSize, finishedSize);
        // A positive retry count replaces the speed; otherwise speed is treated as bytes,
        // formatted with the platform file-size formatter and put into the speed string.
        if (retryCount > 0) {
            speedText.setText(AppUtils.getFormattedInt(R.string.retry_count, retryCount));
        } else {
            speedText.setText(AppUtils.getFormattedString(R.string.speed,
                    Formatter.formatFileSize(getContext(), speed)));
        }
    }

    @Override
    public void showConnecting(long totalSize, long finishedSize, int percent, boolean timeout) {
        // The same detail layout serves stopped downloads, with a status message in place of the
        // speed.
        controllerIcon.setImageResource(R.drawable.icon_gray_download_start);

        detailLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
        setBarProgress(totalSize, finishedSize);

        // A timeout shows the connection time-out message, and otherwise the paused message is
        // shown.
        if (timeout) {
            speedText.setText(R.string.connected_time_out);
        } else {
            speedText.setText(R.string.paused);
        }

    }

    /**
     * ProgressBar takes ints, so max and progress are both divided by the same factor to fit and
     * keep their ratio.
     */
    private void setBarProgress(long totalSize, long finishedSize) {
        // Scale is 1 for any size up to Integer.MAX_VALUE; for 5,000,000,000 bytes it is
        // 5,000,000,000 / 2,147,483,647 + 1 = 3, so the max becomes 1,666,666,666.
        long scale = totalSize / Integer.MAX_VALUE + 1;
        // The quotient stays below Integer.MAX_VALUE, so the cast cannot overflow; finishedSize
        // fits the same way only while it is no larger than totalSize.
        progressBar.setMax((int) (totalSize / scale));
        progressBar.setProgress((int) (finishedSize / scale));
    }

    @Override
    public void showContinue() {
        downloadText.setText(R.string.continues);
        downloadLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
    }

    @Override
    public void showWaiting(long totalSize, long finishedSize, int percent) {
        controllerIcon.setImageResource(R.drawable.icon_gray_suspended);
        downloadLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
        setBarProgress(totalSize, finishedSize);
        // While waiting, the speed line shows the wait text and the bar keeps the current
        // progress.
        speedText.setText(AppUtils.getString(R.string.waitunit));
    }

    @Override
    public void showInstall() {
        // Install, open, update, continue and download differ only in the label of the shared
        // button layout.
        downloadLayout.setVisibility(VISIBLE);
        detailLayout.setVisibility(GONE);
        downloadText.setText(R.string.install);
    }

    @Override
    public void showOpen() {
        downloadLayout.setVisibility(VISIBLE);
        detailLayout.setVisibility(GONE);
        downloadText.setText(R.string.open);
    }

    @Override
    public void showUpdate() {
        downloadLayout.setVisibility(VISIBLE);
        detailLayout.setVisibility(GONE);
        downloadText.setText(R.string.update_game_update);
    }

    @Override
    public void onClick(View v) {
        // Both click targets land here.
        if (clickListener != null) {
            clickListener.onDownloadClicked();
        }
    }

    public interface DownloadClickListener {
        void onDownloadClicked();
    }
}
