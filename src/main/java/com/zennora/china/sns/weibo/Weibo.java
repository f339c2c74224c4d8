/*
 * A single shared instance handles Weibo login and sharing of web pages. initWeibo keeps the app
 * id and creates the share API, which the other methods need. createWebPageObject builds the page
 * object and remembers it. shareToWeibo sends it when a stored access token exists, and otherwise
 * starts SSO login, whose callback saves the token and retries the share with the remembered
 * object. A Weibo response clears that object through onCompleted. The host activity must pass its
 * activity results to authorizeCallBack so that login can finish.
 */
package com.zennora.china.sns.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.open.utils.Util;

/**
 * 微博登录和分享
 * 
 */
public class Weibo implements IWeiboHandler.Response {
  private final String TAG = Weibo.class.getSimpleName();
  /**
   * Redirect address handed to AuthInfo during login.
   */
  private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
  /**
   * Comma-separated permission list requested at login, built by string concatenation into one
   * value.
   */
  private static final String WEIBO_SCOPE = "email,"
                                            + "direct_messages_read,direct_messages_write,"
                                            + "friendships_groups_read,friendships_groups_write,"
                                            + "statuses_to_me_read," 
                                            + "follow_app_official_microblog,"
                                            + "invitation_write";
  private static volatile Weibo instance = null;
  /**
   * Null until initWeibo; shareToWeibo uses it unchecked, so initWeibo must run first.
   */
  private IWeiboShareAPI mWeiboShareAPI = null;
  /**
   * Created only by auth, so it stays null until a share has needed a login.
   */
  private SsoHandler mSsoHandler = null;
  private String mAppId = null;
  /**
   * Last object built by createWebPageObject; the login callback reads it to resend the share, and
   * onCompleted clears it.
   */
  private WebpageObject mWebpageObject = null;

  public static Weibo getInstance() {
    if (instance == null) {
      synchronized (Weibo.class) {
        if (instance == null) {
          instance = new Weibo();
        }
      }
    }
    return instance;
  }

  public void initWeibo(Context context, String appID) {
    mAppId = appID;
    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, appID);
    LogUtil.enableLog();
  }
  
  /**
   * Does nothing until auth has created a handler.
   */
  public void authorizeCallBack(int requestCode, int resultCode, Intent intent) {
    if (mSsoHandler != null) {
      mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
    }
  }
  
  public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
    if (mWeiboShareAPI != null) {
      mWeiboShareAPI.handleWeiboResponse(intent, response);
    }
  }
  
  /**
   * Fields are set only from non-empty input, and a missing description falls back to the title;
   * for example, title "News" with an empty description gives description "News". Each call gets a
   * fresh GUID as its identifier.
   */
  public WebpageObject createWebPageObject(String url, String title, String description, byte[] imageThumnail) {
    WebpageObject object = new WebpageObject();
    object.identify = Utility.generateGUID();
    if (!Util.isEmpty(title)) {
      object.title = title;
    }
    if (!Util.isEmpty(description)) {
      object.description = description;
    } else {
      object.description = title;
    }
    if (!Util.isEmpty(url)) {
      object.actionUrl = url;
    }
    // A null or zero-length thumbnail leaves thumbData unset.
    if (imageThumnail != null && imageThumnail.length > 0) {
      object.thumbData = imageThumnail;
    }
    // Remembered so that a share interrupted by login can be resent.
    mWebpageObject = object;
    return object;
  }
  
  public void onCompleted() {
    mWebpageObject = null;
  }
  
  /**
   * Any exception is caught and printed, so the caller never sees a failure.
   */
  public void shareToWeibo(Activity activity, WebpageObject webpageObject) {
    try {
      if (mWeiboShareAPI.isWeiboAppInstalled()) { //判断有无微博客户端
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity); //获取AccessToken
        // With no saved token, login runs instead, and its success callback calls this method
        // again with the remembered object.
        if (accessToken.getToken().isEmpty()) {
          auth(activity);
        } else {
          mWeiboShareAPI.registerApp();
          if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            // A client reporting an API level at or above this threshold gets the multi-message
            // request; a lower one gets the single-message form.
            if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
              WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
              weiboMessage.mediaObject = webpageObject;
              SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
              // Current milliseconds as a string tag for this request.
              request.transaction = String.valueOf(System.currentTimeMillis());
              request.multiMessage = weiboMessage;
              boolean isSendRequest = mWeiboShareAPI.sendRequest(activity, request);
              Log.i(TAG, "" + isSendRequest);
            } else {
              WeiboMessage weiboMessage = new WeiboMessage();
              weiboMessage.mediaObject = webpageObject;
              SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
              request.transaction = String.valueOf(System.currentTimeMillis());
              request.message = weiboMessage;
              mWeiboShareAPI.sendRequest(activity, request);
            }
          }
        }
      } else {
        // Without the client installed, the app is only registered and nothing is sent.
        mWeiboShareAPI.registerApp();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Skipped when initWeibo has not set an app id.
   */
  private void auth(Activity activity) {
    if (mAppId != null) {
      AuthInfo authInfo = new AuthInfo(activity, mAppId, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
      mSsoHandler = new SsoHandler(activity, authInfo);
      mSsoHandler.authorize(new WeiboAuthCallback(activity));
    }
  }

  @Override
  public void onResponse(BaseResponse baseResp) {
    // Clears the remembered page before logging; codes 0, 1 and 2 are logged as success, cancel
    // and failure, and other codes are not logged.
    getInstance().onCompleted();
    switch (baseResp.errCode) {
    case 0:
      Log.i(TAG, "Weibo share successl!!!");
      break;
    case 1:
      Log.i(TAG, "Weibo share cancel!!!");
      break;
    case 2:
      Log.i(TAG, "Weibo share Fail - " + baseResp.errMsg);
      break;
    }
  }
  
  /**
   * Login callback that keeps the activity it needs for saving the token and resending the share.
   */
  private class WeiboAuthCallback implements WeiboAuthListener {
    private Activity mActivity = null;
    
    public WeiboAuthCallback(Activity activity) {
      mActivity = activity;
    }
    
    @Override
    public void onComplete(Bundle values) {
      Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
      Log.i(TAG, "Weibo Auth onComplete!!!- " + accessToken.isSessionValid());
      // A valid session saves the token and retries the share; otherwise it logs a failure and
      // notes whether a code came back.
      if (accessToken.isSessionValid()) {
        AccessTokenKeeper.writeAccessToken(mActivity, accessToken); //保存AccessToken
        Weibo.this.shareToWeibo(mActivity, mWebpageObject);
      } else {
        String code = values.getString("code");
        String message = "Weibo Auth Fail!";
        if (!TextUtils.isEmpty(code)) {
          message += "\nObtained a code";
        }
        Log.e(TAG, message);
      }
    }
    
    @Override
    public void onCancel() {
      
    }
    
    @Override
    public void onWeiboException(WeiboException we) {
      
    }
  }
}
