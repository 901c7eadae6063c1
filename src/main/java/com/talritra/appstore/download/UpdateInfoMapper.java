/*
 * Copies an AppVersion into a new QmyxUpdateInfo; isForceToUpdate is true only when isNeedUpdate
 * returns 1, and the progress fields keep their defaults.
 */
package com.talritra.appstore.download;

import com.talritra.appstore.bean.AppVersion;

public class UpdateInfoMapper {

    public static  QmyxUpdateInfo toQmyxUpdateInfo(AppVersion version) {
        QmyxUpdateInfo info = new QmyxUpdateInfo();
        info.apkUrl = version.getDownloadUrl();
        info.totalLength = version.getSize();
        info.isForceToUpdate = (version.isNeedUpdate()==1);
        info.versionName = version.getVerName();
        info.currentVersion =version.getCurrentVersion();
        return info;
    }

}
