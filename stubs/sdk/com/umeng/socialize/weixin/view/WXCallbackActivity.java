/*
 * Stand-in for the Umeng share SDK, which no reachable registry serves: the base of the WeChat
 * callback activity. Shares here do not go through WeChat, so nothing calls back; it is a plain
 * activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
