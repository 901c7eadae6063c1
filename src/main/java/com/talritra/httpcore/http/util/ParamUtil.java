package com.talritra.httpcore.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Encodes params as application/x-www-form-urlencoded.
 */
public class ParamUtil {
  public static String encodeParams(Map<String, String> params, String charset) {
    StringBuilder encoded = new StringBuilder();
    try {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        if (encoded.length() > 0) {
          encoded.append('&');
        }
        encoded.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
      }
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Encoding not supported: " + charset, e);
    }
    return encoded.toString();
  }

  public static byte[] encodeParamsToBytes(Map<String, String> params, String charset) {
    try {
      return encodeParams(params, charset).getBytes(charset);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Encoding not supported: " + charset, e);
    }
  }
}
