// Stand-in for com.sina.weibo.sdk.api.share.BaseResponse of the Sina Weibo SDK (not available
// here): Weibo's answer to a share; errCode 0 ok, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
