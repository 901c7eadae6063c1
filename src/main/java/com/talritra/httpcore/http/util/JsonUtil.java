package com.talritra.httpcore.http.util;

import com.google.gson.Gson;

/**
 * JSON helper over Gson; a malformed body throws JsonSyntaxException.
 */
public class JsonUtil {
  private static final Gson GSON = new Gson();

  public static <T> T fromJson(String json, Class<T> clazz) {
    return GSON.fromJson(json, clazz);
  }
}
