/*
 * Parcelable retry contract: it keeps a retry count against a settable maximum, exposes the
 * interval between attempts, can be reset, and its retry call may throw DownloadException.
 */
package com.talritra.appstore.download.retrypolicy;

import android.os.Parcel;
import android.os.Parcelable;

import com.talritra.appstore.download.DownloadException;

public interface RetryPolicy extends Parcelable {

    int getRetryCount();

    void setRetryCount(int retryCount);

    void reset();

    void setMaxRetries(int maxRetries);

    int getMaxRetries();

    int getRetryInterval();

    @Override
    int describeContents();

    void retry() throws DownloadException;

    @Override
    void writeToParcel(Parcel parcel, int i);

}
