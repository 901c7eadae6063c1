package com.talritra.appstore;

import com.talritra.appstore.utils.FileUtils;

/**
 * 存储路径
 */
public class StoragePaths {

    /**
     * 下载的安装包所在目录
     */
    public static String getDownloadDir() {
        return FileUtils.getTalritraDir() + "download";
    }

    /**
     * 安装包所在目录（游戏和本应用的更新包都下载到这里）
     */
    public static String getApkDir() {
        return getDownloadDir();
    }

    /**
     * 下载任务默认的保存目录
     */
    public static String getDownloadPath() {
        return getDownloadDir();
    }
}
