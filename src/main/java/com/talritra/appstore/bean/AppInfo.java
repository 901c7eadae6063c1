package com.talritra.appstore.bean;

/**
 * bean类
 */
public class AppInfo {
    /**
     * Plain public fields with no accessors or defaults.
     */
    public String packageName;  // 包名
    public long appSize;    // 应用大小
}
