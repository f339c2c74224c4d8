/*
 * A single shared instance wraps the WeChat IWXAPI for registration, callback handling and web
 * page sharing. initWeChat creates and registers the API and must run first, because shareToWeChat
 * uses mWxapi without a null check. handleIntent forwards incoming intents to a handler and does
 * nothing before init. shareToWeChat wraps the link, title, description and thumbnail in a message
 * and sends it.
 */
package com.zennora.china.sns.wechat;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享
 * 
 */
public class WeChat {
  private static volatile WeChat instance = null;
  /**
   * Null until initWeChat runs.
   */
  private IWXAPI mWxapi = null;

  public static WeChat getInstance() {
    if (instance == null) {
      synchronized (WeChat.class) {
        if (instance == null) {
          instance = new WeChat();
        }
      }
    }
    return instance;
  }

  public void initWeChat(Context context, String appID) {
    mWxapi = WXAPIFactory.createWXAPI(context, appID, true);
    mWxapi.registerApp(appID);
  }

  public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
    // Before initWeChat the intent is dropped and the handler gets no callback.
    if (mWxapi != null) {
      mWxapi.handleIntent(intent, handler);
    }
  }

  public void shareToWeChat(String url, String title, String description, byte[] imageThumnail) {
    WXWebpageObject object = new WXWebpageObject();
    object.webpageUrl = url;
    WXMediaMessage msg = new WXMediaMessage(object);
    msg.title = title;
    msg.description = description;
    msg.thumbData = imageThumnail;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // A prefix plus current milliseconds gives each request a distinct tag, unless two are sent in
    // the same millisecond.
    req.transaction = "webpage" + System.currentTimeMillis();
    req.message = msg;
    // The session scene constant selects where in WeChat the message is sent.
    req.scene = SendMessageToWX.Req.WXSceneSession;
    mWxapi.sendReq(req);
  }
}
