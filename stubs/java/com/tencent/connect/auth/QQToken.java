// Stand-in for com.tencent.connect.auth.QQToken of the Tencent Open SDK (not available here):
// the app id a share is made for.
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
