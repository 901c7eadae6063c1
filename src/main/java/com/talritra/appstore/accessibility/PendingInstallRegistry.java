package com.talritra.appstore.accessibility;

import android.content.Context;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.utils.PackageUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 等待无障碍服务自动安装的安装包队列，按加入的先后排列
 */
public class PendingInstallRegistry {

    /**
     * 包名 -> 安装包路径
     */
    private static final LinkedHashMap<String, String> pending = new LinkedHashMap<>();

    public static synchronized void addPending(String packageName, String appName, String savePath) {
        pending.remove(packageName);
        pending.put(packageName, savePath);
    }

    /**
     * 安装完成或卸载后移出队列
     */
    public static synchronized void removePending(String packageName) {
        pending.remove(packageName);
    }

    public static synchronized int pendingCount() {
        return pending.size();
    }

    /**
     * 打开最早加入的安装包的安装界面
     */
    public static synchronized void installEarliest() {
        if (pending.isEmpty()) {
            return;
        }
        Map.Entry<String, String> earliest = pending.entrySet().iterator().next();
        Context context = BaseApplication.getContext();
        context.startActivity(PackageUtils.buildInstallIntent(new File(earliest.getValue())));
    }
}
