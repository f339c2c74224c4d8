// Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage of the WeChat SDK (not available here):
// the message com.zennora.china.sns.wechat.WeChat shares.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** The content of a message, e.g. a WXWebpageObject. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
