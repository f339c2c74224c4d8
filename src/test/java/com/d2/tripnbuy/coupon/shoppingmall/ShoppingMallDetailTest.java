/*
 * Tests ShoppingMallDetailActivity under Robolectric. open() starts GPS, creates the cookie sync
 * manager and launches the screen with a product URL. follow() imitates a link tap by asking the
 * activity's WebViewClient first and recording the URL in the shadow WebView's history only when
 * the client lets it through. The first test checks the query the activity appends and how back
 * behaves around payment pages. The second checks one-step back, the return to the start page from
 * an order-received page, and that back from there closes the screen.
 */
package com.d2.tripnbuy.coupon.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class ShoppingMallDetailTest extends AppTestBase {

    private static final String PRODUCT = "http://shop.example/ko/product/7";

    private ShoppingMallDetailActivity activity;
    private WebView web;

    @Test
    public void loadsTheUrlWithItsParametersAndBackSkipsPaymentPages() throws Exception {
        open();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The product URL has no query, so the expected string begins with "?&" and then uid, os,
        // appname, appver, lati, long and lang.
        assertEquals(PRODUCT + "?&uid=" + Util.getDeviceID(app) + "&os=" + AppInfo.getInstance().getOSVersion()
                + "&appname=coupon&appver=1.0&lati=37.5665&long=126.978&lang=ch", loaded);

        follow(loaded);
        follow("http://shop.example/checkout");
        follow("https://mobile.inicis.com/smart/payment");
        follow("https://mobile.inicis.com/smart/auth");
        follow("http://shop.example/checkout/pay-fail");
        activity.onBackPressed();
        // The history is product, checkout, two mobile.inicis.com pages and pay-fail, so back from
        // pay-fail lands on checkout and passes over both inicis entries.
        assertEquals("http://shop.example/checkout", web.getUrl());

        // payment pages further back are not skipped: back goes one page
        follow("https://mobile.inicis.com/smart/payment");
        follow("http://shop.example/checkout/paid");
        follow("http://shop.example/mypage");
        activity.onBackPressed();
        // The history now ends payment, paid, mypage, and back from mypage stops at paid.
        assertEquals("http://shop.example/checkout/paid", web.getUrl());
    }

    @Test
    public void backGoesOneStepAndFromOrderReceivedReturnsToTheStartPage() throws Exception {
        open();
        follow(shadowOf(web).getLastLoadedUrl());
        follow("http://shop.example/cart");
        activity.onBackPressed();
        // Back from the cart returns to the product URL with its appended parameters.
        assertEquals(shadowOf(web).getLastLoadedUrl(), web.getUrl());

        follow("http://shop.example/checkout/order-received/55");
        activity.onBackPressed();
        // Back from order-received loads the bare PRODUCT URL again instead of stepping back
        // through the history.
        assertEquals(PRODUCT, shadowOf(web).getLastLoadedUrl());
        // The shadow WebView never calls onPageFinished itself, so the test reports the start page
        // as loaded before pressing back.
        shadowOf(web).getWebViewClient().onPageFinished(web, PRODUCT);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void open() {
        GpsInfo.getInstance(app).startGps(); // started by the coupon list before this screen
        CookieSyncManager.createInstance(app); // a device's WebView does this; Robolectric's does not
        // The url extra is the page that gets loaded with the parameters shown in the first test.
        Intent intent = new Intent(app, ShoppingMallDetailActivity.class).putExtra("type", "agree").putExtra("url", PRODUCT);
        activity = Robolectric.buildActivity(ShoppingMallDetailActivity.class, intent).setup().get();
        web = activity.findViewById(R.id.detailWebView);
    }

    /** A page link: asked of the WebViewClient, then loaded into the history as the WebView does. */
    private void follow(String url) {
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        // A real WebView loads the link only when shouldOverrideUrlLoading returns false, so URLs
        // the client handles itself never enter the history.
        if (!client.shouldOverrideUrlLoading(web, url)) {
            shadow.pushEntryToHistory(url);
        }
    }
}
