// Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK of the Sina Weibo SDK (not available
// here). Nothing is sent anywhere: the last request sent is kept in lastRequest so a run can read
// what was shared. Weibo counts as installed when the PackageManager knows com.sina.weibo, and the
// API level it supports is that package's versionCode.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    /** Intent extras Weibo calls the app back with. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    /** Lowest API level of the Weibo app that can take a share. */
    public static final int SUPPORT_API_MIN = 10350;

    /** The request of the last sendRequest call, or null. */
    public static BaseRequest lastRequest = null;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context);
    }

    private static class Api implements IWeiboShareAPI {
        private final Context mContext;

        Api(Context context) {
            mContext = context;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return getWeiboAppSupportAPI() != -1;
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return getWeiboAppSupportAPI() >= SUPPORT_API_MIN;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            try {
                return mContext.getPackageManager().getPackageInfo("com.sina.weibo", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            lastRequest = request;
            return isWeiboAppInstalled();
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.onResponse(resp);
            return true;
        }
    }
}
