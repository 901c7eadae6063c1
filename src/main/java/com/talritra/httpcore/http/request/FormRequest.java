package com.talritra.httpcore.http.request;

import com.talritra.httpcore.http.HttpCallback;
import com.talritra.httpcore.http.response.HttpMethod;
import com.talritra.httpcore.http.util.ParamUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Form request.
 */
public class FormRequest extends BaseRequest {
  private Map<String, String> params = new HashMap<String, String>();

  /**
   * Constructor of FormRequest.
   *
   * @param url      url
   * @param method   method
   * @param headers  headers
   * @param callback callback
   */
  public FormRequest(String url, HttpMethod method, HashMap<String, String> headers, HttpCallback callback) {
    super(url, method, headers, callback);
  }

  @Override
  public byte[] getBody() {
    byte[] body = null;
    if (getParams() != null && getParams().size() > 0 && !useUrlParams()) {
      body = ParamUtil.encodeParamsToBytes(getParams(), getEncoding());
    }
    return body;
  }

  /**
   * Get body params; empty when params are sent in the URL.
   *
   * @return body params
   */
  public Map<String, String> getParams() {
    if (useUrlParams()) {
      return Collections.emptyMap();
    } else {
      return params;
    }
  }

  /**
   * Set params.
   *
   * @param params put params in a map
   */
  public void setParams(Map<String, String> params) {
    this.params = params;
  }

  /**
   * Add single param.
   *
   * @param key   param key
   * @param value param value
   */
  public void addParam(String key, String value) {
    params.put(key, value);
  }

  /**
   * Add array params.
   *
   * @param key    param key
   * @param values param values
   */
  public void addParams(String key, String... values) {
    for (int i = 0; i < values.length; i++) {
      // Each value is stored as key[0], key[1], and so on; an empty array adds nothing.
      params.put(key + "[" + i + "]", values[i]);
    }

  }

  @Override
  public String getUrl() {
    String resultUrl = this.url;
    if (useUrlParams()) {
      if (this.url.contains("?")) {
        resultUrl += "&";
      } else {
        resultUrl += "?";
      }
      resultUrl += ParamUtil.encodeParams(params, getEncoding());
    }

    return resultUrl;
  }

  // GET, HEAD and DELETE carry their params in the query string
  private boolean useUrlParams() {
    // An empty map never goes in the URL, even for GET, so getBody then returns null.
    return params.size() > 0 &&
            (getMethod() == HttpMethod.GET || getMethod() == HttpMethod.HEAD || getMethod() == HttpMethod.DELETE);
  }
}
