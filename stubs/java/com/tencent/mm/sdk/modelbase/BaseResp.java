// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp of the WeChat SDK (not available here):
// WeChat's answer to a request; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
