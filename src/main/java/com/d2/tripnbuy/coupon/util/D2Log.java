/*
 * A static switch in front of android.util.Log. Until init(true) is called, every i, d and e call
 * drops its message.
 */
package com.d2.tripnbuy.coupon.util;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log only while enabled (BuildConfig.LOG_ENABLE).
 */
public class D2Log {

    /**
     * Starts as false, so messages logged before init are lost.
     */
    private static boolean enabled = false;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }
}
