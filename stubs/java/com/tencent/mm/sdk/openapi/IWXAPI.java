// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat SDK (not available here):
// only what com.zennora.china.sns.wechat.WeChat calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
