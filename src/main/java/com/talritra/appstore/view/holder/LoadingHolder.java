/*
 * Footer row with three looks driven by setState: -1 shows the failure text, 0 shows the success
 * text, and 1 shows the spinner with the loading text. The last accepted state is kept, so callers
 * can ask isLoadFailed whether the row currently shows a failure.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritra.appstore.R;

public class LoadingHolder extends RecyclerView.ViewHolder {
    private TextView loadingText;
    private TextView loadFailText;
    private ProgressBar progressBar;

    /**
     * Starts at 0, so isLoadFailed is false until setState(-1) is called. Values other than -1, 0
     * and 1 change neither the views nor this field.
     */
    private int state;

    public LoadingHolder(View itemView, TextView loadFailText, TextView loadingText,
                         ProgressBar progressBar) {
        super(itemView);
        this.loadFailText = loadFailText;
        this.loadingText = loadingText;
        this.progressBar = progressBar;
    }

    public static LoadingHolder create(View itemView) {
        TextView loadFailText = (TextView) itemView.findViewById(R.id.tv_load_fail);
        TextView loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        return new LoadingHolder(itemView, loadFailText, loadingText, progressBar);
    }

    public void setState(int state) {
        switch (state) {
            case -1: {// load failed
                loadFailText.setText(R.string.load_fail_touch_reload);
                loadingText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadFailText.setVisibility(View.VISIBLE);
                this.state = -1;
                break;
            }
            case 0: {// load succeeded
                loadFailText.setText(R.string.load_success);
                loadingText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadFailText.setVisibility(View.VISIBLE);
                this.state = 0;
                break;
            }
            // Hides the failure text without clearing it. Moving back to -1 or 0 sets the right
            // text again before showing it.
            case 1: {// loading
                loadingText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadFailText.setVisibility(View.GONE);
                this.state = 1;
                break;
            }
        }
    }

    public boolean isLoadFailed(){
        return state == -1;
    }
}
