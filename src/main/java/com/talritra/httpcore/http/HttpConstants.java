/*
 * Shared HTTP settings: the UTF-8 charset name, content types built from it, and the timeout and
 * retry defaults that BaseRequest reads.
 */
package com.talritra.httpcore.http;

/**
 * HTTP constants.
 */
public class HttpConstants {
  public static final String ENCODING = "UTF-8";
  public static final String DEFAULT_ENCODING = "UTF-8";
  /**
   * Evaluates to "application/x-www-form-urlencoded; charset=UTF-8" and is BaseRequest's default
   * content type.
   */
  public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=" + ENCODING;
  public static final String JSON_CONTENT_TYPE = "application/json; charset=" + ENCODING;
  public static final String BINARY_CONTENT_TYPE = "application/octet-stream";
  public static final String JSON_MIME_TYPE = "application/json";
  public static final int CONNECT_TIMEOUT = 8000;
  public static final int READ_TIMEOUT = 8000;
  public static final int WRITE_TIMEOUT = 8000;
  /**
   * BaseRequest hands CONNECT_TIMEOUT and this count to the default DefaultRetryPolicy it builds.
   */
  public static final int MAX_RETRIES = 1;

}
