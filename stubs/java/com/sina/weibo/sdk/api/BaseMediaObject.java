// Stand-in for com.sina.weibo.sdk.api.BaseMediaObject of the Sina Weibo SDK (not available here):
// the shared content of a Weibo message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
