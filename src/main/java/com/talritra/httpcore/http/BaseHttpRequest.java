package com.talritra.httpcore.http;

import java.util.HashMap;

/**
 * Base HTTP request callback holding the client and request headers.
 */
public abstract class BaseHttpRequest implements HttpCallback {
  public HttpClient httpClient = null;
  /**
   * Mutable and public; callers may read or change headers directly as well as through addHeader.
   */
  public HashMap<String, String> headers = new HashMap<String, String>();

  /**
   * Add HTTP header.
   *
   * @param key   header key
   * @param value header value
   */
  public void addHeader(String key, String value) {
    // A repeated key replaces the earlier value.
    headers.put(key, value);
  }

  /**
   * Get headers.
   *
   * @return headers of http
   */
  public HashMap<String, String> getHeaders() {
    return headers;
  }

}
