/*
 * Shows one customer-service detail page whose base URL comes from the "url" intent extra, which
 * must be present because loadUrl and makeTitle call methods on it. loadUrl adds device, app,
 * location and language parameters, and makeTitle switches the title image when the URL is a QnA
 * write page. When going back, the target history entry's URL is copied into mUrl so the title
 * follows the page shown.
 */
package com.d2.tripnbuy.coupon.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.BaseWebChromeClient;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.customer.component.CustomerWebViewClient;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

public class CustomerDetailActivity extends BaseActivity {

    private static String TAG = CustomerDetailActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;

    private WebView mWebView = null;

    private LinearLayout mMenuLayout = null;
    /**
     * Base URL from the intent. loadUrl may append "?" to it, and onBackPressed replaces it with
     * the history entry being returned to.
     */
    private String mUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_web_activity_layout);

        initialize();
        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Default title. makeTitle may replace it once the URL is known.
        setTitleImage(R.drawable.title_jitong);
        initMenu();
        initWebView();

        Intent intent = getIntent();

        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            // makeTitle needs mUrl, so it runs only after the extra has been read.
            makeTitle();
        }

        // Runs after initWebView, so the load uses the customer client and has JavaScript on.
        loadUrl();
    }

    private void initMenu() {
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new CustomerWebViewClient(this, mMenuDrawer));
        mWebView.setWebChromeClient(new BaseWebChromeClient(this));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    private void makeTitle() {
        // Only ever sets the QnA title; any other URL leaves the current title image as it is.
        if (mUrl.contains("qna_write")) {
            setTitleImage(R.drawable.title_qna);
        }
    }

    @Override
    public void onBackPressed() {
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else if (mWebView.canGoBack()) {
            // goBack does not wait for the page, so the title is taken from the history entry it goes to
            WebBackForwardList history = mWebView.copyBackForwardList();
            // canGoBack being true means an entry exists at currentIndex - 1. getOriginalUrl gives
            // the URL first requested for it, before any redirect.
            mUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
            mWebView.goBack();
            makeTitle();
        } else {
            super.onBackPressed();
        }
    }

    private void loadUrl() {
        String query = "";
        // mUrl itself is changed here, so a second call, such as from languageChanged, finds the
        // trailing "?" and adds no separator. Examples: "a/b" becomes "a/b?uid=…", "a/b?x=1"
        // becomes "a/b?x=1&uid=…", and "a/b?" stays "a/b?uid=…".
        if(mUrl.indexOf("?") == -1) {
            mUrl += "?";
        } else if (!mUrl.endsWith("?") && !mUrl.endsWith("&")) {
            query = "&";
        }

        String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        String language = Config.getLanguage(getApplicationContext(), "ch");

        AppInfo app = AppInfo.getInstance();
        String uid = Util.getDeviceID(getApplicationContext());
        String os = app.getOSVersion();
        String appver = app.getAppVersion();
        String appname = app.getAppName();
        String url = mUrl + query + "uid=" + uid + "&os=" + os + "&appver=" + appver + "&appname=" + appname
                + "&lati=" + latitude + "&long=" + longitude + "&lang=" + language;

        D2Log.i(TAG, "load url : " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void languageChanged() {
        super.languageChanged();
        // Rebuilt from mUrl, so the page reloads with the new language in its lang parameter.
        loadUrl();
    }
}
