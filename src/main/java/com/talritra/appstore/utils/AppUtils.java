package com.talritra.appstore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 应用信息工具
 */
public class AppUtils {

    /**
     * 已安装应用的版本名，未安装时为空
     */
    public static String getPackageVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 本应用的无障碍服务是否已开启
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }
}
