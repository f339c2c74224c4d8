// Stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject of the WeChat SDK (not available here):
// a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
