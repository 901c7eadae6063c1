package com.talritra.httpcore.http.util;

import android.util.Log;

/**
 * Log helper.
 */
public class LogUtil {
  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }
}
