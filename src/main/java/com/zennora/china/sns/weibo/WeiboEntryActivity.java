/*
 * Receives Weibo share responses: on creation and on each new intent it passes the intent to the
 * Weibo singleton, which calls back onResponse here. onResponse clears the remembered page, logs
 * the outcome and closes the activity.
 */
package com.zennora.china.sns.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 微博回调接口实现
 * 
 */
public class WeiboEntryActivity extends Activity implements IWeiboHandler.Response {
  private final String TAG = WeiboEntryActivity.class.getSimpleName();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Weibo.getInstance().handleWeiboResponse(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so the getIntent call on the next line returns it.
    setIntent(intent);
    Weibo.getInstance().handleWeiboResponse(getIntent(), this);
  }

  @Override
  public void onResponse(BaseResponse baseResp) {
    Weibo.getInstance().onCompleted();
    // Codes 0, 1 and 2 are logged as success, cancel and failure; other codes are not logged, but
    // the activity still finishes.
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
    finish();
  }
}
