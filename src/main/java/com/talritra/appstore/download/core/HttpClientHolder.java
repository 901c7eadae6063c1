package com.talritra.appstore.download.core;

import java.util.concurrent.TimeUnit;

/**
 * One lazily built client is shared by every download thread.
 */
public class HttpClientHolder {
    private static HttpClientHolder instance;

    private okhttp3.x client;

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null)
            instance = new HttpClientHolder();
        return instance;
    }

    private HttpClientHolder() {
        // Each of the three timeouts is 3000 ms (3 s).
        client = new okhttp3.x.a()
                .a(3000, TimeUnit.MILLISECONDS)
                .b(3000, TimeUnit.MILLISECONDS)
                .c(3000, TimeUnit.MILLISECONDS)
                .c();
    }

    public okhttp3.x getClient() {
        return client;
    }


}
