// Stand-in for com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest of the Sina Weibo SDK
// (not available here): a share of a multi-part message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
