/*
 * Answers ErrorCounter queries from the device's active connection as seen by ConnectivityManager
 * and TelephonyManager, and returns fixed size limits of 2 GiB and 1 GiB. Each query looks up the
 * system services again, so the results reflect the connection at the moment of the call.
 */
package com.talritra.appstore.download.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talritra.appstore.utils.LogUtils;

class NetworkHandler
        implements ErrorCounter {
    /**
     * 2 * 1024 * 1024 = 2097152 fits in an int, and the final * 1024L makes it a long, 2147483648
     * bytes; the small limit is 1073741824.
     */
    private static final long LARGE_SIZE_LIMIT = 2 * 1024 * 1024 * 1024L;
    private static final long SMALL_SIZE_LIMIT = 1 * 1024 * 1024 * 1024L;

    private Context context;

    public NetworkHandler(Context context) {
        this.context = context;
    }

    @Override
    public Integer getNetworkType() {
        // Stays null when the connectivity service is missing or no network is active, so callers
        // must handle null.
        Integer result = null;

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            LogUtils.logError("couldn't get connectivity manager");
        } else {
            NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
            if (activeInfo == null) {
                LogUtils.logVerbose("network is not available");
            } else {
                // A ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE.
                result = Integer.valueOf(activeInfo.getType());
            }
        }
        return result;
    }

    @Override
    public boolean isRoaming() {
        // Defaults to false when the connectivity service or an active network is missing.
        boolean isRoaming = false;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            LogUtils.logError("couldn't get connectivity manager");
        } else {
            NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
            // Roaming counts only on a mobile connection.
            boolean isMobile = (activeInfo != null)
                    && (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE);
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony roaming flag counts only when the active connection is mobile; on
            // Wi-Fi this is false even if the radio reports roaming.
            isRoaming = (isMobile) && (tm.isNetworkRoaming());
            if (isRoaming) {
                LogUtils.logError("network is roaming");
            }
        }

        return isRoaming;
    }

    @Override
    public Long getLargeSizeLimit() {
        return Long.valueOf(LARGE_SIZE_LIMIT);
    }

    @Override
    public Long getSmallSizeLimit() {
        return Long.valueOf(SMALL_SIZE_LIMIT);
    }
}
