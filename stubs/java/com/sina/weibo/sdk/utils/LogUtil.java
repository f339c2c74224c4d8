// Stand-in for com.sina.weibo.sdk.utils.LogUtil of the Sina Weibo SDK (not available here):
// only the switch that turns the SDK's logging on.
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static boolean sIsLogEnable = false;

    public static void enableLog() {
        sIsLogEnable = true;
    }
}
