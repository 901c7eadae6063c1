/*
 * Section-header holder for the download list: create finds the header text view by id, and bind
 * shows the info's statuseName field as it is.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.download.DownLoadInfo;

public class DownloadStatusHolder extends RecyclerView.ViewHolder {

    private TextView statusText;

    public DownloadStatusHolder(View itemView, TextView statusText) {
        super(itemView);
        this.statusText = statusText;
    }

    public static DownloadStatusHolder create(View itemView) {
        TextView statusText = (TextView) itemView.findViewById(R.id.tv_download_list_downloading);
        return new DownloadStatusHolder(itemView, statusText);
    }

    /**
     * Only statuseName is read; the info's status code has no effect on this row.
     */
    public void bind(DownLoadInfo info) {
        statusText.setText(info.statuseName);
    }
}
