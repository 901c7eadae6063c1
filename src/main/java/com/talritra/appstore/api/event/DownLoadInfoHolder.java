/*
 * Holds one DownLoadInfo in a public field; no constructor sets it, so it starts null.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.download.DownLoadInfo;

public class DownLoadInfoHolder {
    public DownLoadInfo downLoadInfo ;
}
