/*
 * Shows short toasts from a string resource or a literal string, at the default position or
 * centered. Each method does nothing when the context is null; the connection error toast always
 * uses the application instance as its context.
 */
package com.talritra.appstore.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;

/**
 * 自定义Toast的工具类
 */
public class ToastUtils {
    
    /**
     * 显示Toast消息
     * @param context
     * @param messageId
     */
    public static void showToast(Context context, int messageId) {
        if (null != context) {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 显示Toast消息
     * @param context
     * @param message
     */
    public static void showToast(Context context, String message) {
        // A null message is also skipped, so callers may pass unchecked strings.
        if (null != context && null != message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 显示居中的Toast
     * @param context
     * @param messageId
     */
    public static void showToastCentered(Context context, int messageId) {
        if(null != context) {
            Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
            // Centers the toast on screen with no x or y offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    public static void showConnectionError(int status) {
        // Uses the application context, so it can run without an Activity reference.
        showToast(BaseApplication.getInstance(), R.string.connection_error);
    }
}
