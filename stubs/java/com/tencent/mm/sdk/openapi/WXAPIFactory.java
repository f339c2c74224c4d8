// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat SDK (not available here).
// Nothing is sent anywhere: the last request sent is kept in lastRequest so a run can read what
// was shared. WeChat counts as installed when the PackageManager knows com.tencent.mm.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Intent extras WeChat calls the app back with. */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    /** The request of the last sendReq call, or null. */
    public static BaseReq lastRequest = null;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;

        Api(Context context) {
            mContext = context;
        }

        private boolean isInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            return isInstalled();
        }

        /** A callback intent with an error code is a response; one with a command type a request. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return false;
            }
            if (extras.containsKey(EXTRA_ERR_CODE)) {
                BaseResp resp = new BaseResp();
                resp.errCode = extras.getInt(EXTRA_ERR_CODE);
                handler.onResp(resp);
                return true;
            }
            final int type = extras.getInt(EXTRA_COMMAND_TYPE);
            if (type == 0) {
                return false;
            }
            BaseReq req = new BaseReq() {
                @Override
                public int getType() {
                    return type;
                }
            };
            handler.onReq(req);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastRequest = req;
            return isInstalled();
        }
    }
}
