/*
 * Checks the curation screen, which shows one set as a pager of web pages built from the server's
 * reply. Each page URL carries app, device, location and language parameters. The pages' jitong
 * bridge moves the pager. Pages shown are reported to the server as tracking rows, which tracked
 * looks up by menu and index. open starts GPS first and waits until a set's three pages are in the
 * pager.
 */
package com.d2.tripnbuy.coupon.curation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CurationTest extends AppTestBase {

    private static final String PAGE = "http://api.coupon-service.example:3000/curation/page/";

    @Test
    public void setPagesLoadAndJsMovesThePagerWithTracking() throws Exception {
        CurationActivity activity = open("1");
        ViewPager pager = activity.findViewById(R.id.pager);
        // Compared as a whole string, so the parameter order here matters.
        String query = "?appver=1.0&uid=" + Util.getDeviceID(app) + "&os=" + AppInfo.getInstance().getOSVersion()
                + "&appname=coupon&lati=37.5665&long=126.978&lang=ch";
        // Set 1 holds pages 1, 11 and 12, with the set's own page first.
        assertEquals(List.of(PAGE + "1" + query, PAGE + "11" + query, PAGE + "12" + query), urls(pager));
        // set 1 ends with a wishcard, so the set counts as wishcard
        waitFor(() -> tracked("wishcard_main", "1"));

        WebBridge bridge = (WebBridge) shadowOf((WebView) pager.getChildAt(0)).getJavascriptInterface("jitong");
        // Pager moves are posted, so idling 200 ms lets the pager settle before it is read.
        bridge.goNextPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> tracked("wishcard_detail", "11"));
        // Two more moves from page 1 stop at the last page, index 2.
        bridge.goNextPage();
        bridge.goNextPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, pager.getCurrentItem());
        bridge.goPrevPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void curationLinkOpensTheSetNamedByItsLastPathSegment() throws Exception {
        ViewPager pager = open("1").findViewById(R.id.pager);
        WebView page = (WebView) pager.getChildAt(0);
        // The set is taken from the link's last path segment, here 3, and the new screen is
        // started from the application.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://api.coupon-service.example:3000/curation/3?_sharetype=curation&lang=ch");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("curation_index"));

        Robolectric.buildActivity(CurationActivity.class, next).setup();
        waitFor(() -> tracked("bbs_main", "3"));

        // Without a curation_index extra, the screen finishes.
        assertTrue(Robolectric.buildActivity(CurationActivity.class).setup().get().isFinishing());

        // set 4's reply has its main page and no detail list
        Intent single = new Intent(app, CurationActivity.class).putExtra("curation_index", "4");
        ViewPager pages = Robolectric.buildActivity(CurationActivity.class, single).setup().get().findViewById(R.id.pager);
        // With only a main page, the pager ends with a single child.
        waitFor(() -> pages.getChildCount() == 1);
    }

    private CurationActivity open(String index) throws InterruptedException {
        GpsInfo.getInstance(app).startGps(); // started by the coupon list before any of these screens
        Intent intent = new Intent(app, CurationActivity.class).putExtra("curation_index", index);
        CurationActivity activity = Robolectric.buildActivity(CurationActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // A set's pages arrive asynchronously; open returns once all three are in place.
        waitFor(() -> pager.getChildCount() == 3);
        return activity;
    }

    private static List<String> urls(ViewPager pager) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            urls.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
        }
        return urls;
    }

    private boolean tracked(String menu, String idx) {
        // menu.equals and idx.equals come first, so rows missing either key simply fail to match.
        return server.getTracking().stream().anyMatch(t -> menu.equals(t.get("menu")) && idx.equals(t.get("idx")));
    }
}
