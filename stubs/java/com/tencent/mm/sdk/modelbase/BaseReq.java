// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the WeChat SDK (not available here):
// a request sent to or received from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
