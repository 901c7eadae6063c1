package com.talritra.httpcore.http.response;

import com.android.volley.Request;

/**
 * HTTP method; the id is Volley's Request.Method value.
 */
public enum HttpMethod {
  GET(Request.Method.GET),
  POST(Request.Method.POST),
  HEAD(Request.Method.HEAD),
  DELETE(Request.Method.DELETE);

  private final int id;

  HttpMethod(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
}
