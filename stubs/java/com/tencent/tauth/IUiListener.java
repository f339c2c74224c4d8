// Stand-in for com.tencent.tauth.IUiListener of the Tencent Open SDK (not available here):
// the callback of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
