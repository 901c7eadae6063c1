/*
 * Holds a device uuid, code, message and a ReceiveSuccessInfo named firstChargeNotice.
 */
package com.talritra.appstore.bean;

public class ReceiveAccount {

    public String deviceUuid;
    public int code;
    public String message;

    public ReceiveSuccessInfo firstChargeNotice;

}
