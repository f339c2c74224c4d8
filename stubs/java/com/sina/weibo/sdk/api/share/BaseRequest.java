// Stand-in for com.sina.weibo.sdk.api.share.BaseRequest of the Sina Weibo SDK (not available
// here): the common base of the share requests.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
