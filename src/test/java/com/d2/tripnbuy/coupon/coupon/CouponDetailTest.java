/*
 * Checks how the coupon detail screen builds its page URL and what its controls open. The URL
 * comes from the extras or a view link, plus device, location and app values. The map button and
 * the page's jitong bridge open the POI map, and some inputs make the screen close without
 * loading. Each test first lands on the coupon list so the GPS position used in the URL is
 * running. mapPois consumes the next started activity, so each map action is followed by exactly
 * one read.
 */
package com.d2.tripnbuy.coupon.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.map.PoiMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.poi.PoiDetailActivity;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailTest extends AppTestBase {

    /**
     * Shop detail base on the app's API host; the shop id is appended to it.
     */
    private static final String SHOP = "http://api.coupon-service.example:3000/shop/detail/";

    private static List<Integer> mapPois(CouponDetailActivity detail) {
        // Takes the next started activity off the queue, so calls must alternate with actions that
        // start one.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(PoiMapActivity.class.getName(), map.getComponent().getClassName());
        // Detail maps always open in the single-tour mode.
        assertEquals(MapType.ONE_TOUR, map.getSerializableExtra("map_type"));
        List<Integer> ids = new ArrayList<>();
        // Only POI ids are compared, in the order the intent lists them.
        for (PoiData poi : map.<PoiData>getParcelableArrayListExtra("tour_list")) {
            ids.add(poi.getPoiId());
        }
        return ids;
    }

    /** Lands on the coupon list, which starts the GPS the detail page reports. */
    private void landOnList() throws Exception {
        // Marking the first run done keeps the first-run GPS notice from appearing.
        Config.setFirstExcute(app, false);
        Robolectric.buildActivity(CouponListActivity.class, startApp()).setup();
    }

    private static String loadedUrl(CouponDetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void detailLoadsPageAndItsMapAndShopLinksOpenScreens() throws Exception {
        landOnList();
        Intent intent = new Intent(app, CouponDetailActivity.class)
                .putExtra("detailUrl", SHOP + "2").putExtra("poiId", "102").putExtra("shop_id", "2");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        // Parameters follow the detailUrl in a fixed order. The distance depends on the POI: 697m
        // for 102 here and 376m for 101 below, both from the location 37.5665, 126.978.
        assertEquals(SHOP + "2?uid=" + Util.getDeviceID(app) + "&distance=697m&poi_id=102&os=Android15"
                + "&lati=37.5665&long=126.978&lang=ch&appname=coupon&appver=1.0", loadedUrl(detail));

        detail.findViewById(R.id.map_button).performClick();
        // The map button maps the poiId extra, 102.
        assertEquals(List.of(102), mapPois(detail));
        WebBridge page = (WebBridge) shadowOf((WebView) detail.findViewById(R.id.webview)).getJavascriptInterface("jitong");
        // goMap with no argument repeats the screen's own POI; goMap_poi replaces it with the
        // given id.
        page.goMap();
        assertEquals(List.of(102), mapPois(detail));
        page.goMap_poi("108");
        assertEquals(List.of(108), mapPois(detail));

        page.goShopInfo();
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(PoiDetailActivity.class.getName(), shop.getComponent().getClassName());
        // goShopInfo opens the POI screen for the screen's POI, with both the coupon and popup
        // flags set.
        assertEquals("102", shop.getStringExtra("poi_id"));
        assertTrue(shop.getBooleanExtra("coupon", false));
        assertTrue(shop.getBooleanExtra("popup", false));
    }

    @Test
    public void viewLinkCarriesUrlAndPoiAndUnknownPoiOrForeignPageClosesTheScreen() throws Exception {
        landOnList();
        // The language change shows up below as lang=ko.
        Config.setLanguage(app, "ko");
        // detailUrl is encoded so that its own ?from=push query survives parsing of the outer
        // link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tripnbuy://coupon?detailUrl="
                + Uri.encode(SHOP + "1?from=push") + "&poiId=101"));
        ActivityController<CouponDetailActivity> screen = Robolectric.buildActivity(CouponDetailActivity.class, link).setup();
        CouponDetailActivity detail = screen.get();
        // The detail URL already has a query, so uid is joined with & rather than ?.
        assertEquals(SHOP + "1?from=push&uid=" + Util.getDeviceID(app) + "&distance=376m&poi_id=101&os=Android15"
                + "&lati=37.5665&long=126.978&lang=ko&appname=coupon&appver=1.0", loadedUrl(detail));
        detail.findViewById(R.id.map_button).performClick();
        assertEquals(List.of(101), mapPois(detail));

        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("tripnbuy://coupon?detailUrl=" + Uri.encode(SHOP + "1") + "&poiId=999"));
        // POI 999 is unknown, so a fresh screen finishes at once.
        assertTrue(Robolectric.buildActivity(CouponDetailActivity.class, unknown).setup().get().isFinishing());
        // the same link reaching the open screen
        screen.newIntent(unknown);
        // An already open screen also finishes when the unknown link arrives as a new intent.
        assertTrue(detail.isFinishing());

        // a page off the app's server would get the device id, the location and the bridge
        Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("tripnbuy://coupon?detailUrl="
                + Uri.encode("http://other.example/page") + "&poiId=101"));
        // A detail URL on another host makes the screen finish without loading anything, so no URL
        // was loaded.
        CouponDetailActivity closed = Robolectric.buildActivity(CouponDetailActivity.class, foreign).setup().get();
        assertTrue(closed.isFinishing());
        assertNull(loadedUrl(closed));
    }
}
