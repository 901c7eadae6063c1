package com.talritra.appstore;

import com.talritra.appstore.utils.FileUtils;

import java.io.File;

/**
 * 存储路径
 */
public class StoragePaths {

    /**
     * 本地安装包所在目录，存储权限到手、目录建好之后才有值
     */
    public static String apkDirectory;

    /**
     * 下载“购物车”图标在屏幕上的位置，飞入动画的终点
     */
    public static int cartX;
    public static int cartY;

    /**
     * 首页下载数图标在屏幕上的位置
     */
    public static int locationX;
    public static int locationY;

    /**
     * 建好各个目录，需要存储权限
     */
    public static void init() {
        new File(getDownloadDir()).mkdirs();
        new File(getCacheDir()).mkdirs();
        apkDirectory = getApkDir();
    }

    /**
     * 根目录，以分隔符结尾
     */
    public static String getBasePath() {
        return FileUtils.getTalritraDir();
    }

    /**
     * 图片目录（开屏图、头像），开屏图从根目录下的splash.png读取，所以就是根目录
     */
    public static String getImageDir() {
        return getBasePath();
    }

    /**
     * 图片缓存目录
     */
    public static String getCacheDir() {
        return getBasePath() + "cache";
    }

    /**
     * 下载的安装包所在目录
     */
    public static String getDownloadDir() {
        return FileUtils.getTalritraDir() + "download";
    }

    /**
     * 安装包（含本应用的更新包）所在目录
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
