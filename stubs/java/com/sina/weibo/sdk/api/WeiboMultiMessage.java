// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage of the Sina Weibo SDK (not available
// here): only the media part the app fills.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
