package com.talritra.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 桌面快捷方式
 */
public class ShortcutHelper {

    /**
     * 请求桌面添加快捷方式，duplicate为false时桌面不重复添加同名的
     */
    public static void addShortcut(Context context, Intent target, String name, boolean duplicate, Bitmap icon) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        intent.putExtra("duplicate", duplicate);
        context.sendBroadcast(intent);
    }
}
