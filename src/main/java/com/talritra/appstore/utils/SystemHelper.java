/*
 * Static helpers for sending SMS, posting a string to a Handler, opening a chat app, formatting
 * fen amounts with 万/亿 units, and sizing toolbar and status bar views. Both sizing methods rely on
 * getStatusBarHeight, which reads the system dimension and falls back to 25 dp, and they change
 * nothing below API 21. Failures in SMS sending and in launching the chat app are caught inside
 * the methods, so callers see no exception.
 */
package com.talritra.appstore.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;

import java.util.List;

public class SystemHelper {

    public static String smsSendAction = "SMS_SEND_ACTION";

    /**
     * 发信息
     */
    public static void sendSms(Context context, String contactPhoneNo, String msgCode) {
        try {
            // Every part of the message shares this one broadcast PendingIntent, so a receiver for
            // smsSendAction gets a result per part.
            Intent sentIntent = new Intent(smsSendAction);
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
            SmsManager smsManager = SmsManager.getDefault();
            // 70 characters is the single-SMS limit for UCS-2 text, so longer text is split by
            // divideMessage and each part is sent on its own.
            if (msgCode.length() > 70) {
                List<String> contents = smsManager.divideMessage(msgCode);
                for (String s : contents) {
                    smsManager.sendTextMessage(contactPhoneNo, null, s, sentPI, null);
                }
            } else {
                smsManager.sendTextMessage(contactPhoneNo, null, msgCode, sentPI, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将String信息发送给Handler
     *
     * @param handler
     * @param message
     */
    public static void sendMessageToHandler(Handler handler, String message) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("message", message);
        msg.setData(data);
        // Receivers must check what == 3 and read the text under the "message" key.
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the system has no such dimension, so the lookup is skipped.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        // Covers both a missing resource and a resource that resolves to 0 px.
        if (statusBarHeight == 0) {
            statusBarHeight = DensityUtils.dp2px(context, 25);
        }
        return statusBarHeight;
    }

    public static void openQqChat(Context context, String qq) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
            // NEW_TASK lets this start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when no installed app handles the URI and startActivity throws.
            ToastUtils.showToast(BaseApplication.getInstance(), R.string.no_qq_software);
        }
    }

    /**
     * 将钱格式化为亿万
     *
     * @return
     */
    public static String formatMoneyWithUnit(int money) {
        String result;
        if (money / 100 > 100000000) {
            result = money / 100 / 10000 / 10000 + "亿+";
        } else if (money / 100 > 10000) {
            // Integer division truncates, e.g. 5,000,000 fen gives 50,000 yuan, and 50000 / 10000
            // = 5, so the result is "5万+".
            result = money / 100 / 10000 + "万+";
        } else {
            // Amounts of 10,000 yuan or less are formatted by AppUtils.formatPriceFen.
            result = AppUtils.formatPriceFen(money);
        }
        return result;
    }

    public static String formatMoney(int money) {
        String result;
        if (money / 100 > 100000000) {
            result = money / 100 / 10000 / 10000 + "亿+";
        } else {
            result = AppUtils.formatPriceFen(money);
        }
        return result;
    }


    public static void setToolbarHeight(View mainToolbar, Context context) {
        if (mainToolbar == null) {
            return;
        }
        // Below API 21 the view keeps its layout height.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Works only with a RelativeLayout or LinearLayout parent; a failed cast to the
                // RelativeLayout type falls into the LinearLayout branch.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainToolbar
                        .getLayoutParams();
                // The status bar height is added to the 48 dp bar, so the toolbar extends up under
                // the status bar.
                layoutParams.height = DensityUtils.dp2px(context, 48) + getStatusBarHeight(context);
                mainToolbar.setLayoutParams(layoutParams);
                // Asks the parent to measure again so the new height is applied.
                mainToolbar.getParent().requestLayout();
            } catch (Exception e1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainToolbar
                        .getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(context, 48) + getStatusBarHeight(context);
                mainToolbar.setLayoutParams(layoutParams);
                mainToolbar.getParent().requestLayout();
            }
        }
    }

    public static void setStatusBarPlaceholderHeight(View statusView, Context context) {
        if (statusView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView
                        .getLayoutParams();
                // The placeholder is one pixel shorter than the status bar.
                layoutParams.height = getStatusBarHeight(context) - 1;
                statusView.setLayoutParams(layoutParams);
                statusView.getParent().requestLayout();
            } catch (Exception e1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusView
                        .getLayoutParams();
                layoutParams.height = getStatusBarHeight(context) - 1;
                statusView.setLayoutParams(layoutParams);
                statusView.getParent().requestLayout();
            }
        }
    }
}
