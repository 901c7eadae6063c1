/*
 * Receives the send-result broadcast of an outgoing SMS and forwards the outcome to the Handler
 * given at construction: success as message what 1 with no object, failures as a localized error
 * string through SystemHelper. Intents with any other action are ignored.
 */
package com.talritra.appstore.view.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import com.talritra.appstore.R;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.SystemHelper;

public class SMSBroadCastReceiver extends BroadcastReceiver {

    public static String SMS_SEND_ACTION = "SMS_SEND_ACTION";

    private Handler handler;

    /**
     * Every outcome is delivered to this handler, so it must be non-null and belong to the thread
     * that should react.
     */
    public SMSBroadCastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isSendAction = intent.getAction().equals(SMS_SEND_ACTION);
        try {
            if (isSendAction) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        handler.obtainMessage(1, null).sendToTarget();
                        break;
                    //没有发送权限
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        SystemHelper.sendMessageToHandler(
                                handler, context.getResources().getString(R.string.login_failure_for_no_authority));
                        break;
                    //发送失败
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        // From the radio-off case on there is no break, so radio-off and null-PDU
                        // codes log each following debug line and then send the same generic
                        // failure string as any unknown code.
                        LogUtils.logDebug("无线连接关闭");
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        LogUtils.logDebug("PDU失败");
                    default:
                        LogUtils.logDebug("其它情况");
                        SystemHelper.sendMessageToHandler(
                                handler, context.getResources().getString(R.string.one_click_login_failure));
                        break;
                }
            }
        } catch (Exception e) {
            // An exception inside the switch also ends in the generic failure string sent to the
            // handler.
            SystemHelper.sendMessageToHandler(
                    handler, context.getResources().getString(R.string.one_click_login_failure));
            e.getStackTrace();
        }

    }

}
