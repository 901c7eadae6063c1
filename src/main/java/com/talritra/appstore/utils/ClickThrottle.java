/*
 * Process-wide tap debouncer: callers get the single lazily created instance and ask it whether a
 * click may proceed.
 */
package com.talritra.appstore.utils;

public class ClickThrottle {
    private static ClickThrottle instance;
    private long lastClickTime;

    public synchronized static ClickThrottle getInstance() {
        if (instance == null) {
            instance = new ClickThrottle();
        }
        return instance;
    }

    private ClickThrottle() {

    }

    public synchronized boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // A click passes only if more than 100 ms have gone by since the last accepted click;
        // lastClickTime starts at 0, so the first click always passes.
        boolean isClickAllowed = (currentTime - lastClickTime) > 100;
        if (isClickAllowed) {
            // Only accepted clicks move the timestamp, so rejected taps inside the window don't
            // extend it.
            lastClickTime = currentTime;
        }
        return isClickAllowed;
    }
}
