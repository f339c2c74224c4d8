/*
 * Checks the customer centre screen. It covers the https URL loaded with device, location and app
 * parameters, the screens its share-type links open, and that a customer link closes it. It also
 * covers the URL the detail screen builds from the forwarded address. click feeds one link to the
 * WebViewClient and idles past the 300 ms drawer delay before reading the started activity.
 */
package com.d2.tripnbuy.coupon.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.notice.NoticeListActivity;
import com.d2.tripnbuy.coupon.shoppingmall.ShoppingMallDetailActivity;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class CustomerTest extends AppTestBase {

    /**
     * Links use this http base, while the loaded menu page is expected over https.
     */
    private static final String HTML = "http://app.example:3000/curation_v1/html/";

    @Test
    public void menuPageLoadsAndShareTypeLinksOpenTheirScreens() throws Exception {
        GpsInfo.getInstance(app).startGps(); // started by the coupon list before this screen
        String uid = Util.getDeviceID(app), os = AppInfo.getInstance().getOSVersion();
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // the page gets the device id and the location: over https
        assertEquals(HTML.replace("http:", "https:") + "cs_menu.html?lang=ch&uid=" + uid + "&lati=37.5665&long=126.978&os=" + os
                + "&appname=coupon&appver=1.0", shadowOf(page).getLastLoadedUrl());

        // The forwarded url drops the query, _sharetype and lang alike.
        Intent qna = click(activity, page, HTML + "qna_write.html?_sharetype=qna&lang=ch");
        assertEquals(CustomerDetailActivity.class.getName(), qna.getComponent().getClassName());
        assertEquals(HTML + "qna_write.html", qna.getStringExtra("url"));
        assertEquals(NoticeListActivity.class.getName(),
                click(activity, page, HTML + "bbs.html?_sharetype=bbs").getComponent().getClassName());
        // A shop link on another host opens the mall detail with type agree and the address
        // without its query.
        Intent shop = click(activity, page, "http://shop.example/ko/product/7?_sharetype=shop&lang=ch");
        assertEquals(ShoppingMallDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("agree", shop.getStringExtra("type"));
        assertEquals("http://shop.example/ko/product/7", shop.getStringExtra("url"));
        assertFalse(activity.isFinishing());
        // The customer share type on this same screen finishes it instead of starting another.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, HTML + "cs_menu.html?_sharetype=customer");
        assertTrue(activity.isFinishing());

        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, qna).setup().get();
        // The detail screen appends its parameters to the forwarded url with ?, in its own order.
        assertEquals(HTML + "qna_write.html?uid=" + uid + "&os=" + os + "&appver=1.0&appname=coupon&lati=37.5665&long=126.978&lang=ch",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static Intent click(Activity activity, WebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // started after the drawer closes
        return shadowOf(activity).getNextStartedActivity();
    }
}
