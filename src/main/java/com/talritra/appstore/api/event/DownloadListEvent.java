/*
 * Event carrying a success flag and a list of DownLoadInfo records, both taken from its
 * constructor arguments.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.download.DownLoadInfo;

import java.util.ArrayList;

public class DownloadListEvent {
	public boolean success=false;
	public ArrayList<DownLoadInfo> downloadInfoList;
	public DownloadListEvent(boolean isSuccess, ArrayList<DownLoadInfo> downlods) {
		super();
		this.success = isSuccess;
		this.downloadInfoList = downlods;
	}
	
}
