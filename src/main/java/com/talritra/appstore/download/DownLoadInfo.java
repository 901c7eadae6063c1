/*
 * One download record. Its @DatabaseField fields are persisted to the downloadinfo table, keyed by
 * id, and the class is Serializable so a record can be sent as an Intent extra. Fields without the
 * annotation, such as the retry, toast and selection flags, exist only in memory and get no
 * column. The file on disk is located through DownloadConfig.getSaveFile from savePath,
 * packageName, gameId and version, and reset, deletedFile and getLength all rely on that path.
 */
package com.talritra.appstore.download;

import com.talritra.appstore.download.retrypolicy.DefaultRetryPolicy;
import com.talritra.appstore.download.retrypolicy.RetryPolicy2;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

@DatabaseTable(tableName = "downloadinfo")
public class DownLoadInfo implements Serializable {

	@DatabaseField
	public String iconUrl;
	/**
	 * Primary key; equals and hashCode use only this field, so it must be set before the record is
	 * hashed, compared or used as a map key.
	 */
	@DatabaseField(id = true)
	public String id;
	@DatabaseField
	public int type;
	@DatabaseField
	public String statuseName;
	@DatabaseField
	public String name;
	@DatabaseField
	public String version;
	@DatabaseField
	public String packageName;
	@DatabaseField
	public int currentLength;
	@DatabaseField
	public int totalLength;
	// 是支持断点续传
	@DatabaseField
	public boolean isSupportRange;
	// Range分段
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public HashMap<Integer, Integer> ranges;
	@DatabaseField
	public String savePath;
	@DatabaseField(canBeNull = true)
	public String downloadUrl;

	@DatabaseField
	public int downloadSpeed;
	/**
	 * Starts at 100; DownloadManager compares it with codes from 100 to 110.
	 */
	@DatabaseField
	public int status = 100;
	/**
	 * Tracked apart from status; resolveStatus looks for 106 here in the stored row before it
	 * compares versions.
	 */
	@DatabaseField
	public int downloaded = 100;
	// 游戏ID
	@DatabaseField
	public int gameId;
	@DatabaseField
	public int max;
	@DatabaseField
	public boolean isJustDownload = false;

	// 下载失败 【处于等待重试的状态】
	public int retryCount = 0;
	public int realStatus = 0;
	public boolean isToast = false;
	// 只从其他状态 toast一下
	public boolean isToastOnece = false;
	// 是否选中
	public boolean isCheck = false;
	// 是否隐藏选择CheckBox
	public boolean isHide = true;

	public boolean isDownloading = false;

	public boolean isReDownload = false;

	public boolean isNetworkAvailable = false;

	public boolean isCompleted = false;

	public int callBackTimes = 0;

	public int errorCode = 0;

	/**
	 * Not a column; each new record gets its own DefaultRetryPolicy.
	 */
	public RetryPolicy2 retryPolicy = new DefaultRetryPolicy();

	/**
	 * Zeroes progress, drops the range map and deletes the partly written file; totalLength is
	 * kept.
	 */
	public void reset() {
		currentLength = 0;
		ranges = null;
		deletedFile();
	}
	
	public DownLoadInfo() {
	}
	
	public DownLoadInfo(int type, String statuseName) {
		this.type = type;
		this.statuseName = statuseName;
	}

	/**
	 * id and packageName get the same value, so records built this way are keyed by package name.
	 */
	public DownLoadInfo(String downloadingId) {
		this.id = downloadingId;
		this.packageName = downloadingId;
	}


	/**
	 * Deletes only a file that exists; the result of delete is not checked.
	 */
	public void deletedFile() {
		File downloadFile = DownloadConfig.getInstance().getSaveFile(savePath,
				packageName, gameId, version);
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
	}

	/**
	 * Reads the size on disk, which need not match currentLength; a missing file gives 0.
	 */
	public long getLength() {

		File downloadFile = DownloadConfig.getInstance().getSaveFile(savePath,
				packageName, gameId, version);
		if (downloadFile.exists()) {
			return downloadFile.length();
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {

		// Only the two hash codes are compared, and hashCode comes from id, so records with equal
		// ids count as equal.
		return o.hashCode() == hashCode();
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

}
