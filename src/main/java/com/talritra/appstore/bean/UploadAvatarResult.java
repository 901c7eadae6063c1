/*
 * Holds a result's int code and the user_icon string.
 */
package com.talritra.appstore.bean;

public class UploadAvatarResult {

    public int code;
    public String user_icon;
}
