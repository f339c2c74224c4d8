// Stand-in for com.tencent.open.wpa.WPA of the Tencent Open SDK (not available here):
// com.zennora.china.sns.qq.QQ only constructs it.
package com.tencent.open.wpa;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {
    public WPA(Context context, QQToken token) {
    }
}
