// Stand-in for com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest of the Sina Weibo SDK (not
// available here): a share of one message, for older Weibo apps.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
