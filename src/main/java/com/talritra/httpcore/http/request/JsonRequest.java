package com.talritra.httpcore.http.request;

import com.talritra.httpcore.http.HttpCallback;
import com.talritra.httpcore.http.HttpConstants;
import com.talritra.httpcore.http.response.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON request.
 */
public class JsonRequest extends BaseRequest {
  private byte[] body = null;

  /**
   * Constructor of JsonRequest.
   *
   * @param url      url
   * @param method   method
   * @param headers  headers
   * @param callback callback
   */
  public JsonRequest(String url, HttpMethod method, HashMap<String, String> headers, HttpCallback callback) {
    super(url, method, headers, callback);
  }

  @Override
  public String getContentType() {
    // Built from the current encoding, so setEncoding changes the charset reported here.
    return HttpConstants.JSON_MIME_TYPE + "; charset=" + getEncoding();
  }

  @Override
  public byte[] getBody() {
    // Null until one of the setBody overloads runs.
    return body;
  }

  /**
   * Set body data.
   *
   * @param body body data
   */
  public void setBody(byte[] body) {
    this.body = body;
  }

  /**
   * Set body data.
   *
   * @param data string body
   */
  public void setBody(String data) {
    try {
      // Uses the encoding at call time; changing the encoding later does not re-encode this body.
      body = data.getBytes(getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Encoding not supported: " + getEncoding(), e);
    }
  }

  /**
   * Set body data.
   *
   * @param data JSON object
   */
  public void setBody(JSONObject data) {
    try {
      body = data.toString().getBytes(getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Encoding not supported: " + getEncoding(), e);
    }
  }

  /**
   * Set body data.
   *
   * @param data JSON array
   */
  public void setBody(JSONArray data) {
    try {
      body = data.toString().getBytes(getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Encoding not supported: " + getEncoding(), e);
    }
  }

}
