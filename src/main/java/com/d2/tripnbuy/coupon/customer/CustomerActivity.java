/*
 * Runs the customer-service screen, which has a side-menu drawer with its own WebView and a main
 * WebView showing the service page. That page's URL is filled with language, device id, location,
 * OS, app name and app version. The layout must be set before initialize, because initialize looks
 * up all views. Back closes the drawer first, then walks back through web history, and only then
 * leaves the screen. A language change rebuilds and reloads the URL.
 */
package com.d2.tripnbuy.coupon.customer;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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

public class CustomerActivity extends BaseActivity {

    private static String TAG = CustomerActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;

    private WebView mWebView = null;

    private LinearLayout mMenuLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initialize, since every findViewById there needs this layout.
        setContentView(R.layout.customer_web_activity_layout);

        initialize();
        // Runs after initialize, so the menu views have already been handed to initMenuButton.
        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitleImage(R.drawable.title_customer_service);
        // initMenu must run first: it assigns mMenuDrawer, which initWebView passes to
        // CustomerWebViewClient.
        initMenu();
        initWebView();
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
        // Loaded only after the client and JavaScript setting are in place, so the first page gets
        // both.
        loadUrl();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise web history is used before the
        // activity closes.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void loadUrl() {
        // The seven %s fill in order from the format call below: lang, uid, lati, long, os,
        // appname, appver.
        final String CUSTOMER_WEB_URL = "https://app.example:3000/curation_v1/html/cs_menu.html?lang=%s&uid=%s&lati=%s&long=%s&os=%s&appname=%s&appver=%s";
        String uid = Util.getDeviceID(getApplication());
        // Location is read fresh on each load, so languageChanged also sends the current position.
        String latitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLatitude());
        String longitude = String.valueOf(GpsInfo.getInstance(getApplicationContext()).getLongitude());
        String language = Config.getLanguage(getApplicationContext(), "ch");

        AppInfo app = AppInfo.getInstance();
        String OS = app.getOSVersion();
        String appname = app.getAppName();
        String appver = app.getAppVersion();
        String url = String.format(CUSTOMER_WEB_URL, language, uid, latitude, longitude, OS, appname, appver);
        D2Log.i(TAG, "load url : " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void languageChanged() {
        super.languageChanged();
        // Rebuilds the whole URL rather than reloading, so the new language value goes into the
        // lang parameter.
        loadUrl();
    }
}
