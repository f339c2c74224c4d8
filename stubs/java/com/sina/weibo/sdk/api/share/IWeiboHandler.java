// Stand-in for com.sina.weibo.sdk.api.share.IWeiboHandler of the Sina Weibo SDK (not available
// here): only the Response callback the app implements.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
