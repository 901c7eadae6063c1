package com.talritra.httpcore.http.json;

import com.google.gson.Gson;

/**
 * JSON helper over Gson.
 */
public class JsonUtils {
  private static final Gson GSON = new Gson();

  public static <T> T fromJson(String json, Class<T> clazz) {
    return GSON.fromJson(json, clazz);
  }

  public static String toJson(Object object) {
    return GSON.toJson(object);
  }
}
