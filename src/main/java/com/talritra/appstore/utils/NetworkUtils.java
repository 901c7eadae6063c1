/*
 * Answers connectivity questions through ConnectivityManager and WifiManager: whether any network
 * is up, whether the active one is Wi-Fi or mobile, and the Wi-Fi MAC and a local IP address. The
 * two connectivity checks show a toast from the application context when they return false.
 * isDownloadAllowed combines the app's Wi-Fi-only setting with getNetworkType, and the two dialog
 * helpers start NetWorkDialogActivity from the application context. The public static flags are
 * plain process-wide state that callers read and set.
 */
package com.talritra.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.view.activity.NetWorkDialogActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Return values of getNetworkType; 0 means no active network, a mobile network with no APN
     * name, or a type not listed here.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE_WAP = 2;
    public static final int NETWORK_CMNET = 3;

    private static final String TAG = NetworkUtils.class.getName();

    /**
     * A network that is still connecting counts as available. This differs from
     * isMobileOrWifiConnected only in the toast shown on false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), R.string.network_error);
            return false;
        }
    }
    
    
    /**
     * Checks only that some active network is connected or connecting; its type is not examined,
     * so any network counts. On false it toasts not_network.
     */
    public static boolean isMobileOrWifiConnected(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(),R.string.not_network);
            return false;
        }
    }

    /**
     * 获取当前网络类型：wifi, cmnet or mobile_wap
     */
    public static int getNetworkType(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                String apn = activeNetInfo.getExtraInfo();
                if (!TextUtils.isEmpty(apn)) {
                    // The APN name is compared case-insensitively: "CMNET" gives NETWORK_CMNET,
                    // and any other non-empty name, e.g. "3gwap", gives NETWORK_MOBILE_WAP. An
                    // empty APN falls through to return 0.
                    return apn.toLowerCase().equals("cmnet") ? NETWORK_CMNET
                            : NETWORK_MOBILE_WAP;
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
        }
        return 0;
    }

    /**
     * 如果有网络连接，返回表示网络类型的字符串
     *
     * @return [mobile][wifi][null]
     */
    public static String getNetworkTypeName(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        // With no active network there is no type to name.
        if (activeNetInfo == null) {
            return null;
        }
        int type = activeNetInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            String apn = activeNetInfo.getExtraInfo();
            // A mobile network with an empty APN name yields null, as getNetworkType yields 0 in
            // that case.
            if (!TextUtils.isEmpty(apn)) {
                return "mobile";
            }
            return null;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return null;
    }

    /**
     * True only when getNetworkType returns NETWORK_WIFI; no active network gives false.
     */
    public static boolean isWifiNetwork(Context ctx) {
        return NETWORK_WIFI == getNetworkType(ctx);
    }

    /**
     * 获取当前wifi连接的mac地址,如果mac地址为空或者wifi不可用,返回null
     */
    public static String getWifiMacAddress(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiManager.getConnectionInfo();
        String macAddress = wi.getMacAddress();
        // The MAC is read first but returned only when it is non-empty and Wi-Fi is enabled;
        // otherwise null.
        if (!TextUtils.isEmpty(macAddress) && wifiManager.isWifiEnabled()) {
            return macAddress;
        }
        return null;
    }

    /**
     * Instance method, so it needs a NetworkUtils object, unlike the rest of the class.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address across all interfaces, which may be
                    // IPv4 or IPv6 depending on enumeration order; null when none is found or a
                    // SocketException is logged.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.logError("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }


    /**
     * Static flags shared by every caller in the process; nothing in this class sets them.
     */
    public static boolean mobileConnected;

    public static boolean mobileDownloadAllowed;

    public static boolean networkDialogShowing;

    public static boolean offline;

    public static boolean stopAllRequested;

    public static boolean wifiConnected;


    public static void showMobileDataWarning(DownLoadInfo downloadInfo) {

        Intent intent = new Intent(BaseApplication.getInstance(), NetWorkDialogActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable requires DownLoadInfo to be Serializable; the dialog reads it back under
        // "network_key".
        bundle.putSerializable("network_key", downloadInfo);
        intent.putExtras(bundle);
        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaseApplication.getInstance().startActivity(intent);

    }

    /**
     * Opens the same dialog as showMobileDataWarning but with no download attached.
     */
    public static void notifyMobileDataUsage(){

        Intent intent = new Intent(BaseApplication.getInstance(), NetWorkDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }


    /**
     * 检查是否允许下载. (判断移动网络条件)
     *
     * @return true:表示允许; false:表示不允许
     */
    public static boolean isDownloadAllowed(Context context) {
        // Blocks only when the Wi-Fi-only setting is on and the network is not Wi-Fi; e.g.
        // Wi-Fi-only on with mobile data gives false, while Wi-Fi-only off gives true even with no
        // network.
        if (BaseApplication.isWifiOnlyDownload() && !isWifiNetwork(context)) {
            return false;
        }
        return true;
    }

}
