/*
 * Checked exception for download failures that carries an integer error code next to the message.
 * Constructors given a message also store it in errorMessage, while the others leave errorMessage
 * null. errorCode stays 0 unless a constructor or setErrorCode supplies one.
 */
package com.talritra.appstore.download;

/**
 * 下载异常
 * 
 *
 */
public class DownloadException extends Exception {

    private int errorCode;
    private String errorMessage;

    public DownloadException() {
        super();
    }

    public DownloadException(String detailMessage) {
        super(detailMessage);
        this.errorMessage = detailMessage;
    }

    public DownloadException(int errorCode, String detailMessage) {
        this(detailMessage);
        this.errorCode = errorCode;
    }
    
    public DownloadException(int errorCode, String detailMessage,Exception e) {
        this(detailMessage);
        this.errorCode = errorCode;
    }


    public DownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorMessage = detailMessage;
    }

    public DownloadException(int errorCode, String detailMessage, Throwable throwable) {
        this(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public DownloadException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Null for exceptions built from nothing or from only a Throwable, even though getMessage then
     * returns text taken from the cause.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
