/*
 * Network type, roaming status and two byte-size limits for download decisions.
 */
package com.talritra.appstore.download.core;

abstract interface ErrorCounter {
    public abstract Integer getNetworkType();

    public abstract boolean isRoaming();

    public abstract Long getLargeSizeLimit();

    public abstract Long getSmallSizeLimit();
}
