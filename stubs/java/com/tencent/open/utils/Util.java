// Stand-in for com.tencent.open.utils.Util of the Tencent Open SDK (not available here):
// only isEmpty, which com.zennora.china.sns.weibo.Weibo calls.
package com.tencent.open.utils;

public class Util {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
