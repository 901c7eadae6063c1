/*
 * Version details returned by an update check, with Gson mapping the annotated snake-case JSON
 * keys onto camel-case fields.
 */
package com.talritra.appstore.bean;

import com.google.gson.annotations.SerializedName;

public class AppVersion {
    @SerializedName("cur_ver")
    private String currentVersion;
    @SerializedName("ver_name")
    private String verName;
    @SerializedName("download_url")
    private String downloadUrl;
    /**
     * Kept as an int rather than a boolean, and isNeedUpdate returns that raw int, so callers get
     * a number, not true or false.
     */
    @SerializedName("need_update")
    private int needUpdate;
    @SerializedName("update_time")
    private String updateTime;
    @SerializedName("app_size")
    private int appSize;
    @SerializedName("ver_info")
    private String verInfo;
    private int size;

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setVerInfo(String verInfo) {
        this.verInfo = verInfo;
    }

    public int getAppSize() {
        return appSize;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the stored int, not a boolean, despite the is prefix.
     */
    public int isNeedUpdate() {
        return needUpdate;
    }

    public String getVerInfo() {
        return verInfo;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }
}
