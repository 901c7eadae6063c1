/*
 * Holds an id and a secret for two share targets, wx and qq, as private strings behind getters and
 * setters. It makes them Parcelable: writeToParcel writes the four strings in field order, and the
 * protected Parcel constructor, used by CREATOR, reads them back in that same order. The public
 * no-arg constructor leaves every field null until a setter runs.
 */
package com.talritra.appstore.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareWay implements Parcelable {
    private String wx_id;
    private String wx_secret;
    private String qq_id;
    private String qq_secret;

    public String getWx_id() {
        return wx_id;
    }

    public void setWx_id(String wx_id) {
        this.wx_id = wx_id;
    }

    public String getWx_secret() {
        return wx_secret;
    }

    public void setWx_secret(String wx_secret) {
        this.wx_secret = wx_secret;
    }

    public String getQq_id() {
        return qq_id;
    }

    public void setQq_id(String qq_id) {
        this.qq_id = qq_id;
    }

    public String getQq_secret() {
        return qq_secret;
    }

    public void setQq_secret(String qq_secret) {
        this.qq_secret = qq_secret;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order wx_id, wx_secret, qq_id, qq_secret must match the reads in the Parcel
        // constructor. A new field needs a write here and a read there at the same position.
        dest.writeString(this.wx_id);
        dest.writeString(this.wx_secret);
        dest.writeString(this.qq_id);
        dest.writeString(this.qq_secret);
    }

    public ShareWay() {
    }

    /**
     * Strings written as null by writeToParcel come back as null here.
     */
    protected ShareWay(Parcel in) {
        this.wx_id = in.readString();
        this.wx_secret = in.readString();
        this.qq_id = in.readString();
        this.qq_secret = in.readString();
    }

    /**
     * newArray only allocates, so its slots stay null until filled.
     */
    public static final Parcelable.Creator<ShareWay> CREATOR = new Parcelable.Creator<ShareWay>() {
        @Override
        public ShareWay createFromParcel(Parcel source) {
            return new ShareWay(source);
        }

        @Override
        public ShareWay[] newArray(int size) {
            return new ShareWay[size];
        }
    };
}
