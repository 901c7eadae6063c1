/*
 * Lazily creates one shared OkHttpClient whose connect, read and write timeouts are all 3000 ms.
 */
package com.talritra.appstore.download.core;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    private static HttpClientHolder instance;

    private okhttp3.OkHttpClient client;

    /**
     * synchronized, so concurrent first calls from several download threads still create only one
     * instance.
     */
    public static synchronized HttpClientHolder getInstance() {
        if (instance == null)
            instance = new HttpClientHolder();
        return instance;
    }

    private HttpClientHolder() {
        client = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS)
                .build();
    }

    public okhttp3.OkHttpClient getClient() {
        return client;
    }


}
