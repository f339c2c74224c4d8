// Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the WeChat SDK (not available here):
// the request com.zennora.china.sns.wechat.WeChat sends.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
