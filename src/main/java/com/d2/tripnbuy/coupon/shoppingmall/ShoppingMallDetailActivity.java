/*
 * Shows a shopping mall page in a WebView, with a side-menu drawer beside it. The start URL comes
 * from the launching intent's "url" extra. webViewLoadUrl appends device, app, location and
 * language parameters to it, and the page is reloaded the same way on a new intent or a language
 * change. MallWebViewClient records each link navigation in mCurrentUrl and hides the progress
 * dialog when a page finishes. onBackPressed reads that URL and the WebView history to skip
 * payment gateway pages or return to the start page, and sets flags that onPageFinished consumes
 * to clear the history.
 */
package com.d2.tripnbuy.coupon.shoppingmall;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.BaseWebChromeClient;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

import java.net.MalformedURLException;
import java.net.URL;

public class ShoppingMallDetailActivity extends BaseActivity {
    private final String TAG = ShoppingMallDetailActivity.class.getSimpleName();

    private final String SHOPPING_BASE_URL = "http://shop.example/";

    private WebView mWebView = null;
    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;
    /**
     * Set only in shouldOverrideUrlLoading, so URLs opened through loadUrl are not recorded here.
     */
    private String mCurrentUrl = null;

    /**
     * mUrl is what webViewLoadUrl reloads on a language change, and it is refreshed after each
     * back navigation; mOriginalUrl keeps the intent's URL without the appended parameters and is
     * the page reloaded when leaving the order-received or payment-failure page.
     */
    private String mUrl = null;
    private String mOriginalUrl = null;
    private String mType = null;

    private BaseWebChromeClient mBaseWebChromeClient = null;

    /**
     * These flags are set by onBackPressed before reloading mOriginalUrl; onPageFinished resets
     * them and wipes the history, so back no longer walks into the checkout pages.
     */
    private boolean isPaymentFail = false;
    private boolean isPaymentFailToBackKey = false;

    private boolean isOrderReceivedPage = false;


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingmall_detail_activity);

        initialize();

        // Must follow initialize, which creates mWebView and fills mUrl from the intent.
        webViewLoadUrl(mUrl);
        refreshSideMenu();
    }

    @Override
    protected void initialize (){
        super.initialize();
        initMenu();
        initWebView();

        Intent intent = getIntent();

        if (intent != null){
            mType = intent.getStringExtra("type");

            // The url extra is read only when the type extra is a substring of "agree"; otherwise
            // mUrl stays null and webViewLoadUrl only logs.
            if ("agree".contains(mType)){
                mUrl = intent.getStringExtra("url");
                mOriginalUrl = mUrl;
            }
        }
    }

    private void initMenu (){
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    }

    private void initWebView (){
        mWebView = (WebView) findViewById(R.id.detailWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mBaseWebChromeClient = new BaseWebChromeClient(this);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new MallWebViewClient());
        mWebView.setWebChromeClient(mBaseWebChromeClient);

        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on press and release so form fields in the page can take
                // keyboard input; returning false leaves the touch to the WebView's own handling.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) v.requestFocus();
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void onNewIntent (Intent _intent){
        super.onNewIntent(_intent);

        mType = _intent.getStringExtra("type");

        // When the new type does not match, the previous mUrl is kept and loaded again.
        if ("agree".contains(mType)){
            mUrl = _intent.getStringExtra("url");
            mOriginalUrl = mUrl;
        }

        webViewLoadUrl(mUrl);
    }

    @Override
    protected void onResume (){
        super.onResume();
        // Cookie syncing runs only while the activity is in the foreground and is stopped in
        // onPause before super.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause (){
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }

    @Override
    public void onBackPressed (){
        // An open drawer is closed first, then web history is used, and only with no history does
        // the activity itself go back.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)){
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else if (mWebView.canGoBack()){
            WebBackForwardList backForwardList;
            // Steps to go back: 1 for the current page plus one for each inicis.com page directly
            // behind it.
            int previousPage = 1;

            backForwardList = mWebView.copyBackForwardList();

            // count the payment gateway pages just behind the current one so they are skipped together
            if (backForwardList != null){
                // Example: history [shop, inicis, inicis, current] has current index 3; i=2 and
                // i=1 raise the count to 3, i=0 breaks, so three goBack calls land on the shop
                // page.
                for (int i = backForwardList.getCurrentIndex() - 1; i >= 0; i--){
                    final WebHistoryItem item = backForwardList.getItemAtIndex(i);
                    // A null entry is skipped without ending the scan.
                    if (item != null){
                        String originalUrl = item.getOriginalUrl();
                        D2Log.i(TAG, "originalUrl : " + originalUrl);

                        if (originalUrl != null && originalUrl.contains("inicis.com")){
                            previousPage++;
                        } else {
                            break;
                        }
                    }
                }
            }

            if (previousPage > 1){
                for (int i = 0; i < previousPage; i++){
                    mWebView.goBack();
                }
            } else if (mCurrentUrl != null && mCurrentUrl.contains("checkout/order-received")){ // 주문접수창에서 backKey 눌렀을 시. 메인으로 이동
                // The flag makes onPageFinished clear the history once mOriginalUrl has loaded.
                isOrderReceivedPage = true;
                mWebView.loadUrl(mOriginalUrl);
            } else {
                mWebView.goBack();
            }

            // Keeps mUrl on the page now shown so a language change reloads it, using getUrl when
            // the original URL is null or empty.
            mUrl = mWebView.getOriginalUrl();
            if (mUrl == null || mUrl.isEmpty()){
                mUrl = mWebView.getUrl();
            }

        } else if (isPaymentFail){ // 결제실패 시 backKey 눌렀을 시.
            // Reached only when there is no back history; the flag makes onPageFinished reset both
            // payment flags after mOriginalUrl loads.
            isPaymentFailToBackKey = true;
            mWebView.loadUrl(mOriginalUrl);
        } else {
            super.onBackPressed();
        }
    }

    private void webViewLoadUrl (String _url){
        if (_url == null){
            D2Log.i(TAG, "url is null");
        } else {

            if (_url.indexOf("?") == -1){
                _url = _url + "?";
            }

            // Dismissed in onPageFinished.
            Util.showProgressDialog(this);

            String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
            String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());

            AppInfo appInfo = AppInfo.getInstance();

            String url = _url
                    + "&uid=" + Util.getDeviceID(getApplicationContext())
                    + "&os=" + appInfo.getOSVersion()
                    + "&appname=" + appInfo.getAppName()
                    + "&appver=" + appInfo.getAppVersion()
                    + "&lati=" + latitude
                    + "&long=" + longitude
                    + "&lang=" + Config.getLanguage(getApplicationContext(), "ch");

            D2Log.i(TAG, "=== load url - " + url);
            mWebView.loadUrl(url);
        }
    }


    private class MallWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            D2Log.i(TAG, "onReceivedError code : " + errorCode + ", description");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            D2Log.i(TAG, "onReceivedSslErro");
        }

        @Override
        public void onPageFinished (WebView view, String url) {
            Util.dismissProgressDialog();
            super.onPageFinished(view, url);

            // Clearing the history makes the reloaded page the bottom of the back stack, so the
            // next back press skips the WebView history branch.
            if (isPaymentFail || isOrderReceivedPage || isPaymentFailToBackKey){

                if (isPaymentFailToBackKey) {
                    isPaymentFail = false;
                    isPaymentFailToBackKey = false;
                }

                if (isOrderReceivedPage){
                    isOrderReceivedPage = false;
                }

                view.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            D2Log.i(TAG, "load url - " + url);
            mCurrentUrl = url;
            // Returning false lets the WebView load the link itself.
            return false;

        }


        private String getHostUrl(String url, boolean useLanguage)
        {
            String host = "http://";

            try {

                if (url.startsWith("https")){
                    host = "https://";
                }

                URL u = new URL(url);

                host = host + u.getHost() + "/" + (useLanguage ? Config.getLanguage(getApplicationContext(), "ch") + "/" : "");


            } catch (MalformedURLException e) {
                D2Log.e(TAG, "" + e);
            }


            return host;
        }
    }


    @Override
    public void languageChanged (){
        super.languageChanged();
        // Reloads the current page so the lang parameter takes the new language.
        webViewLoadUrl(mUrl);
    }
}
