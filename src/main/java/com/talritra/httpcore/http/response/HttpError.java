package com.talritra.httpcore.http.response;

/**
 * HTTP error: a code and a message handed to HttpCallback.onError.
 */
public class HttpError {
  private int code;
  private String message;

  public HttpError() {
  }

  public HttpError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Errors raised by the client itself; the codes stay clear of HTTP statuses and server codes.
   */
  public enum Error {
    TIMEOUT_ERROR(1001, "网络连接超时"),
    NO_CONNECTION_ERROR(1002, "网络连接失败"),
    AUTH_FAILURE_ERROR(1003, "身份验证失败"),
    SERVER_ERROR(1004, "服务器错误"),
    NETWORK_ERROR(1005, "网络错误"),
    DEFUALT_ERROR(1006, "未知错误"),
    RESPONSE_NULL(1007, "返回数据为空");

    private final int code;
    private final String message;

    Error(int code, String message) {
      this.code = code;
      this.message = message;
    }

    public int getCode() {
      return code;
    }

    public String getMessage() {
      return message;
    }
  }
}
