/*
 * Receives WeChat callbacks: each launching or new intent goes to the WeChat singleton, which
 * dispatches to onReq or onResp; both close the activity.
 */
package com.zennora.china.sns.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调接口实现
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WeChat.getInstance().handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so that later getIntent calls return it rather than the launching one.
    setIntent(intent);
    WeChat.getInstance().handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
    switch (req.getType()) {
    default:
      break;
    }
    // Closes after any request, since no type is handled.
    finish();
  }

  @Override
  public void onResp(BaseResp resp) {
    switch (resp.errCode) {
    default:
      break;
    }
    finish();
  }
}
