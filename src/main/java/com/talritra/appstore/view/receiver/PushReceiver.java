/*
 * Handles broadcasts from the push service, chosen by the integer "action" extra. One action
 * carries a byte payload that, when the info_push setting is on (it defaults to true), is parsed
 * as JSON into a NotifiInfo and shown as a notification; another carries a client id that is
 * reported to the server when non-empty. Any other action is ignored.
 */
package com.talritra.appstore.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.bean.NotifiInfo;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.InstallUtils;
import com.talritra.appstore.utils.LogUtils;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                boolean serviceRegistry = PrefsHelper.getBooleanWithDefault(context, "info_push", true);
                if (payload != null && serviceRegistry) {
                    // new String(byte[]) decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    if (!TextUtils.isEmpty(data)) {
                        handlePushMessage(context, data);
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)并上传
                String cid = bundle.getString("clientid");
                LogUtils.logError("clientid:" + cid);
                if (!TextUtils.isEmpty(cid)) {
                    ApiService.reportClientId(cid, AppUtils.generateUuid());
                }
                break;
            default:
                break;
        }
    }

    private void handlePushMessage(Context context, String data) {
        Gson gson = new Gson();
        NotifiInfo notifiInfo = null;
        // Any parse exception is logged and the message dropped; a null result or an empty title
        // or content also ends here without a notification.
        try {
            notifiInfo = gson.fromJson(data, NotifiInfo.class);
        } catch (Exception e) {
            LogUtils.logError("pushMsg:" + e.getMessage());
            return;
        }
        if (notifiInfo == null || TextUtils.isEmpty(notifiInfo.title) || TextUtils.isEmpty(notifiInfo.content)) {
            return;
        }
        InstallUtils.showNotification(context, notifiInfo, notifiInfo.extend);
    }
}
