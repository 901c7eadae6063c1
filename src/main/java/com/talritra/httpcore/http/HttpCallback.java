package com.talritra.httpcore.http;

import com.talritra.httpcore.http.response.HttpError;

import java.util.Map;

/**
 * HTTP callback interface.
 */
public interface HttpCallback {
  /**
   * Called when request started.
   *
   * @param requestId request ID
   */
  void onRequestStarted(int requestId);

  /**
   * Called when failed.
   *
   * @param httpError HTTP error
   */
  void onError(HttpError httpError);

  /**
   * Called when succeed.
   *
   * @param body response body
   */
  void onSuccess(Object body);

  /**
   * Called to pass response headers.
   *
   * @param headers response headers
   */
  void onResponseHeaders(Map<String, String> headers);

}
