package com.talritra.httpcore.http.util;

/**
 * String helper.
 */
public class StringUtil {
  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }
}
