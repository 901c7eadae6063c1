package com.talritra.appstore.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritra.appstore.activity.ActivityStack;

/**
 * 应用信息工具；AppUtils2的格式化、uuid等方法也可经这里调用
 */
public class AppUtils extends AppUtils2 {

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

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * 版本号按点分段逐段比较数字，latest比current新时为true；current为空时只要latest不空即为true
     */
    public static boolean isNewerVersion(String latest, String current) {
        if (latest == null || latest.isEmpty()) {
            return false;
        }
        if (current == null || current.isEmpty()) {
            return true;
        }
        String[] l = latest.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            long lv = i < l.length ? parseDigits(l[i]) : 0;
            long cv = i < c.length ? parseDigits(c[i]) : 0;
            if (lv != cv) {
                return lv > cv;
            }
        }
        return false;
    }

    private static long parseDigits(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 有界面在前台（已启动的Activity不为0）
     */
    public static boolean isAppInForeground(Context context) {
        return ActivityStack.hasStartedActivity();
    }

    /**
     * 主界面销毁时释放内存里缓存的图片
     */
    public static void release(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void hideSoftInput(Window window) {
        InputMethodManager imm = (InputMethodManager) window.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    /**
     * 本机号码（去掉+86），读不到时为空串
     */
    public static String getPhoneNumber(Context context) {
        String number = null;
        try {
            number = getTelephonyManager(context).getLine1Number();
        } catch (SecurityException e) {
            LogUtils.logError("no permission to read the phone number");
        }
        if (number == null) {
            return "";
        }
        return number.startsWith("+86") ? number.substring(3) : number;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getImei(Context context) {
        try {
            return new TelephonyInfo(context).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return new TelephonyInfo(context).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        return NetworkUtils.getWifiMacAddress(context);
    }

    public static String getNetworkOperator(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    /**
     * 渠道号，取自清单里的UMENG_CHANNEL，没有时为空串
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("package not found");
        }
        return "";
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
