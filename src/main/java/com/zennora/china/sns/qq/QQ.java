/*
 * A single shared instance wraps the QQ SDK's auth, share and WPA objects, and shares web links to
 * QQ. initQQ must run before shareToQQ, because shareToQQ calls mQShare, which initQQ builds.
 * shareToQQ packs title, link, summary, image and app name into a Bundle and hands it to the SDK
 * with a listener.
 */
package com.zennora.china.sns.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享
 * 
 */
public class QQ {
  /**
   * volatile so that a thread seeing a non-null value from double-checked locking also sees a
   * fully built object.
   */
  private static volatile QQ instance = null;
  private QQAuth mQAuth = null;
  private QQShare mQShare = null;
  private WPA mQWPA = null;

  /**
   * The first check skips the lock once the instance exists; the second check, inside the lock,
   * stops two threads that both saw null from each creating one.
   */
  public static QQ getInstance() {
    if (instance == null) {
      synchronized (QQ.class) {
        if (instance == null) {
          instance = new QQ();
        }
      }
    }
    return instance;
  }

  /**
   * The share and WPA objects are both built from the token of the same auth instance; calling
   * this again replaces all three.
   */
  public void initQQ(Context context, String appID) {
    mQAuth = QQAuth.createInstance(appID, context);
    mQShare = new QQShare(context, mQAuth.getQQToken());
    mQWPA = new WPA(context, mQAuth.getQQToken());
  }
  
  public void shareToQQ(Activity activity, String appName, String title, String description, String imageUrl, String url) {
    Bundle params = new Bundle();
    params.putInt("req_type", 1);
    params.putString("title", title);
    params.putString("targetUrl", url);
    params.putString("summary", description);
    params.putString("imageUrl", imageUrl);
    params.putString("appName", appName);
    mQShare.shareToQQ(activity, params, new IUiListener() {
      @Override
      public void onError(UiError e) {
      }
      
      @Override
      public void onComplete(Object response) {
      }
      
      @Override
      public void onCancel() {
      }
    });
  }
}
