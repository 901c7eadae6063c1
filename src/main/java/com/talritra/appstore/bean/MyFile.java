/*
 * Describes one local APK entry: package, size text, version, path, icon bitmap, name and an isAdd
 * flag.
 */
package com.talritra.appstore.bean;

import android.graphics.Bitmap;

public class MyFile {
    public String packageName;//包名
    public String fileSize;//文件大小
    public String version;
    public String apkPath;//apk文件路径
    public boolean isAdd;//是否添加一个按钮
    public Bitmap apkIcon;//apk图标
    public String name;
}
