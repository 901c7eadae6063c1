/*
 * Stand-in for the Umeng share SDK, which no reachable registry serves: the image attached to a
 * share, given by its URL. ShareAction hands on plain text only, so the image is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
