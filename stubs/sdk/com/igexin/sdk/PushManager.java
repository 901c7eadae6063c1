/*
 * Stand-in for the Getui push SDK, which no reachable registry serves, and whose push server is
 * not rebuilt: initialize() gives this install a client id (a random id kept in the SDK's own
 * SharedPreferences) and broadcasts it to the app the way the SDK does, as the action
 * "com.igexin.sdk.action.PUSH" restricted to the app's package, with the extras action=10002 and
 * clientid=<id>. The manifest's PushReceiver listens for that action. No payload (10001) arrives,
 * as there is no push server.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String ACTION = "com.igexin.sdk.action.PUSH";
    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    /** Null until initialize() has registered this install. */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CLIENT_ID, null);
    }
}
