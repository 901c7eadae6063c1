/*
 * Stand-in for the Umeng share SDK, which no reachable registry serves: shares here are plain
 * share intents with no result to collect, so onActivityResult has nothing to deliver.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
