/*
 * Reads device and SIM identifiers through the TelephonyManager fetched once at construction, and
 * the model and OS release from Build. Every getter passes the system value through unchanged.
 */
package com.talritra.appstore.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

    private TelephonyManager telephonyManager;

    public TelephonyInfo(Context context) {
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getDeviceId() {
        return telephonyManager.getDeviceId();
    }

    public String getSimSerialNumber() {
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * Subscriber ID is the IMSI.
     */
    public String getSubscriberId() {// return IMSI
        return telephonyManager.getSubscriberId();
    }

    public String getModel() {
        return Build.MODEL;
    }

    // 这里是android 系统版本号
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
