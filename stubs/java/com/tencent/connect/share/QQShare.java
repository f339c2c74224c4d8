// Stand-in for com.tencent.connect.share.QQShare of the Tencent Open SDK (not available here):
// only what com.zennora.china.sns.qq.QQ calls. Nothing is sent anywhere; the last Bundle
// shared is kept in lastParams so a run can read what was shared.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /** The Bundle of the last shareToQQ call, or null. */
    public static Bundle lastParams = null;

    private final Context mContext;

    public QQShare(Context context, QQToken token) {
        mContext = context;
    }

    /** Keeps the params; reports an error to the listener when the QQ app is not installed. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastParams = params;
        try {
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }
}
