package com.talritra.httpcore.http.json;

/**
 * JSON parser; the same Gson mapping as JsonUtils.
 */
public class JsonParser {
  public static <T> T fromJson(String json, Class<T> clazz) {
    return JsonUtils.fromJson(json, clazz);
  }
}
