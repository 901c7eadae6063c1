package com.talritra.appstore.download.core;

import com.talritra.appstore.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server once for the whole file with "Range: bytes=0-": a 206 answer means byte ranges
 * are served, and the body length is the file length. The answer goes to the listener.
 */
public class ConnectTask implements Runnable {

    private final String url;
    private final ConnectListener listener;
    private volatile boolean running;
    private volatile Call call;

    public ConnectTask(String url, ConnectListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void run() {
        running = true;
        Response response = null;
        try {
            Request request = new Request.Builder().url(url)
                    .addHeader("Range", "bytes=0-")
                    .addHeader("Accept-Encoding", "identity").build();
            call = HttpClientHolder.getInstance().getClient().newCall(request);
            response = call.execute();
            int code = response.code();
            LogUtils.logError("connect: " + code);
            if (code == 200 || code == 206) {
                running = false;
                listener.onConnected(code == 206, (int) response.body().contentLength());
            } else {
                running = false;
                listener.onConnectFailed("HTTP error " + code);
            }
        } catch (IOException | IllegalArgumentException e) {
            running = false;
            listener.onConnectFailed("IO error" + e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public interface ConnectListener {
        void onConnected(boolean isSupportRange, int totalLength);

        void onConnectFailed(String message);
    }
}
