/*
 * Holds four share URL strings and makes them Parcelable. writeToParcel writes them in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * order. The public no-arg constructor leaves all four null.
 */
package com.talritra.appstore.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareUrl implements Parcelable {
    public String qq_share_url;
    public String wx_circle_url;
    public String wx_share_url;
    public String default_url;

    /**
     * Lets callers build an empty instance and fill the public fields one by one.
     */
    public ShareUrl() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the reads in the Parcel constructor; swapping two lines on one side
     * would silently swap those values after a round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qq_share_url);
        dest.writeString(this.wx_circle_url);
        dest.writeString(this.wx_share_url);
        dest.writeString(this.default_url);
    }

    protected ShareUrl(Parcel in) {
        this.qq_share_url = in.readString();
        this.wx_circle_url = in.readString();
        this.wx_share_url = in.readString();
        this.default_url = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray only allocates null
     * slots.
     */
    public static final Parcelable.Creator<ShareUrl> CREATOR = new Parcelable.Creator<ShareUrl>() {
        public ShareUrl createFromParcel(Parcel source) {
            return new ShareUrl(source);
        }

        public ShareUrl[] newArray(int size) {
            return new ShareUrl[size];
        }
    };
}
