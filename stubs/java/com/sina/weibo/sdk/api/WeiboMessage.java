// Stand-in for com.sina.weibo.sdk.api.WeiboMessage of the Sina Weibo SDK (not available here).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
