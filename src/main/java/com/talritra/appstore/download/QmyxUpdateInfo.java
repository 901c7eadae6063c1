/*
 * Serializable holder for an app self-update: download URL, sizes, force flag, version names,
 * progress and speed, with status starting at 100.
 */
package com.talritra.appstore.download;

import java.io.Serializable;

/**
* [APP管家]版本信息，每次取服务端返回。
*
*/
public class QmyxUpdateInfo implements Serializable {
    // 安装包路径
    public String apkUrl;
    // 当前大小
    public int currentLength;
    // 总大小
    public int totalLength;
    // 是否强制升级
    public boolean isForceToUpdate = false;
    // APP版本名
    public String versionName;
    // 当前版本号
    public String currentVersion;
    // 进度
    public int progress = 0;
    // 速度
    public int downloadSpeed = 0;

    public boolean isCompleted = false;

    public int status = 100;

}
