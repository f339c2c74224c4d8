/*
 * Sends a page's JavaScript alert() and confirm() calls to app dialogs instead of the WebView's
 * own. Each handler builds a NoticeDialog whose buttons settle the JsResult, then passes it to
 * show(). show() adds a cancel path and displays the dialog. Both handlers return true, which
 * makes the WebView wait for that JsResult rather than show its own dialog.
 */
package com.d2.tripnbuy.coupon.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.widget.NoticeDialog;

/**
 * Shows the pages' JavaScript alert and confirm as NoticeDialogs and answers them from the buttons.
 * Closing the dialog with the back key answers cancel, so the page never waits forever.
 */
public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Used only as the owner of each NoticeDialog built for a page.
     */
    private Activity mActivity = null;

    public BaseWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // One button and no title. OK calls confirm(), which lets the page's alert() return.
        NoticeDialog dialog = new NoticeDialog.Builder().titleBarEnable(false).dialogMode(NoticeDialog.DIALOG_MODE.ONE_BUTTON)
                .message(message)
                .setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                })
                .build(mActivity);
        show(dialog, result);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Two buttons, the Builder's default. OK makes the page's confirm() return true and Cancel
        // makes it return false.
        NoticeDialog dialog = new NoticeDialog.Builder().titleBarEnable(false)
                .message(message)
                .setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                })
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.cancel();
                    }
                })
                .build(mActivity);
        show(dialog, result);
        return true;
    }

    private void show(NoticeDialog dialog, final JsResult result) {
        // NoticeDialog buttons dismiss rather than cancel, so this listener runs only on a cancel
        // such as the back key. As a result each JsResult is settled once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                result.cancel();
            }
        });
        dialog.show();
    }
}
