// Stand-in for com.tencent.connect.auth.QQAuth of the Tencent Open SDK (not available here):
// only what com.zennora.china.sns.qq.QQ calls. Holds the app's token; signs nobody in.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final QQToken mToken;

    private QQAuth(String appId) {
        mToken = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
