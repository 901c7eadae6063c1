/*
 * Event object that carries one DownLoadInfo record, handed in through its constructor.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.download.DownLoadInfo;

public class DownLoadInfoEvent {
    public DownLoadInfo downloadInfo;

    public DownLoadInfoEvent(DownLoadInfo downloadInfo) {
        super();
        this.downloadInfo = downloadInfo;
    }

}
