/*
 * Process-wide download settings held in one lazily created instance. It holds thread and
 * connection limits, a refresh interval, a debug flag, a retry count, and a default save directory
 * read from StoragePaths when the instance is first built. getSaveFile turns a record's path
 * fields into the File that download records read, size and delete.
 */
package com.talritra.appstore.download;

import android.text.TextUtils;

import com.talritra.appstore.StoragePaths;

import java.io.File;

/**
 * 配置类
 * 
 *
 */
public class DownloadConfig {

    private static DownloadConfig instance;

    /**
     * Both limits start at 2 and change only through their setters.
     */
    private int maxThreads = 2;
    private int maxConnections = 2;

    private String defaultSavePath = null;

    /**
     * In milliseconds; DownloadManager.canRefresh compares it with a System.currentTimeMillis
     * difference, so refreshes are spaced more than this far apart.
     */
    private int refreshInterval = 500;

    private boolean debugMode = false;

    private int retryTimes = 3;

    private DownloadConfig() {
    	// Read once here; the field has no setter, so this instance keeps the first path it got.
    	defaultSavePath = StoragePaths.getDownloadPath();
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static DownloadConfig getInstance() {
        if (instance == null) {
            instance = new DownloadConfig();
        }
        return instance;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Example: an empty savePath with package "a", game 7 and version "1.0" gives qmyx_a_7_1.0.apk
     * in the default download directory.
     */
    public File getSaveFile(String savePath, String packageName, int gameId, String version) {
        File saveFile = null;
        // A non-empty savePath is used as the full file path and the other three arguments are
        // ignored; a null or empty one falls back to the generated name.
        if (TextUtils.isEmpty(savePath)) {
            String fileName = "qmyx_" + packageName + "_"
                    + gameId + "_" + version + ".apk";
            saveFile = new File(defaultSavePath, fileName);
        } else {
            saveFile = new File(savePath);
        }

        return saveFile;
    }

}
