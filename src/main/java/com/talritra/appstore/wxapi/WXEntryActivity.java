/*
 * An empty subclass; its behaviour comes from the inherited WXCallbackActivity.
 */
package com.talritra.appstore.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
