package com.talritra.httpcore.http.response;

/**
 * Business error reply: {"ret":2,"cmd":...,"data":{"code":int,"message":"..."}}.
 */
public class HBCustomError {
  private int ret;
  private int cmd;
  private ErrorData data;

  public int getRet() {
    return ret;
  }

  public int getCmd() {
    return cmd;
  }

  public ErrorData getData() {
    return data;
  }

  /**
   * Error code and text from the server.
   */
  public static class ErrorData {
    private int code;
    private String message;

    public int getCode() {
      return code;
    }

    public String getMessage() {
      return message;
    }
  }
}
