package com.fenvorix.zjz.utils;

import android.os.SystemClock;

/**
 * Guards against double taps: a click within 1000 ms of the last accepted one counts as fast.
 */
public class FastClickUtils {
    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    private FastClickUtils() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
