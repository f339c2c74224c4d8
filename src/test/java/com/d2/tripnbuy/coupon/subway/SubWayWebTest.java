/*
 * Tests SubWayWebActivity against the API server on port 3000. The first test fetches the nearest
 * station with HttpManager.subWayList and passes it as the "subway" extra. It then checks the
 * https station page URL built from that station, and calls the "jitong" JavaScript bridge's goMap
 * to see when it opens SubwayMapActivity. The second test gives a ready "url" extra, which loads
 * unchanged. It then checks that subwaymap and subwaytime links open a SubWayDialog without their
 * _sharetype parameter and that each sends a tracking entry to the server.
 */
package com.d2.tripnbuy.coupon.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.map.SubwayMapActivity;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.SubWayListResponse;
import com.d2.tripnbuy.coupon.networking.response.data.SubWayData;
import com.d2.tripnbuy.coupon.subway.component.SubWayDialog;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SubWayWebTest extends AppTestBase {

    private static final String HTML = "http://app.example:3000/curation_v1/html/";

    @Test
    public void stationPageLoadsAndGoMapOpensTheSubwayMap() throws Exception {
        GpsInfo.getInstance(app).startGps(); // started by the coupon list before this screen
        // A one-element array lets the anonymous callback hand back its result, since it may only
        // capture effectively final locals.
        SubWayData[] nearest = new SubWayData[1];
        HttpManager.getInstance().subWayList(app, "37.5665", "126.978", new JsonResponse() {
            @Override
            public void onCompleted(com.zennora.library.asynchttp.component.RequestToJson request) {
                // The first station of the response is used; the expected URL shows its frcode 132
                // and code 0151.
                nearest[0] = ((SubWayListResponse) request.getDeserializeObject()).getResponse().get(0);
            }
        });
        // The response arrives asynchronously, so the test polls until the callback has filled the
        // slot.
        waitFor(() -> nearest[0] != null);
        SubWayWebActivity activity = Robolectric.buildActivity(SubWayWebActivity.class,
                new Intent(app, SubWayWebActivity.class).putExtra("subway", nearest[0])).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // the page gets the device id and the location: over https
        assertEquals(HTML.replace("http:", "https:") + "subway_info.html?uid=" + Util.getDeviceID(app) + "&lang=ch&lati=37.5665&long=126.978&frcode=132&code=0151&os="
                + AppInfo.getInstance().getOSVersion() + "&appname=coupon&appver=1.0", shadowOf(page).getLastLoadedUrl());

        // The bridge is registered on the WebView under the name "jitong", and calling goMap
        // directly replaces a call from the page's script.
        WebBridge bridge = (WebBridge) shadowOf(page).getJavascriptInterface("jitong");
        bridge.goMap("0151", "");
        // With an empty frcode goMap starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        bridge.goMap("0151", "132");
        Intent map = shadowOf(activity).getNextStartedActivity();
        // With both codes present, the map screen gets code and frcode as string extras.
        assertEquals(SubwayMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("0151", map.getStringExtra("code"));
        assertEquals("132", map.getStringExtra("frcode"));
    }

    @Test
    public void urlExtraLoadsAsGivenAndSubwayLinksOpenTheDialogWithoutTheirShareType() throws Exception {
        // This URL is plain http, and the assertion below shows it loads exactly as given, with no
        // scheme change and no added parameters.
        Intent start = new Intent(app, SubWayWebActivity.class).putExtra("url", HTML + "subway_info.html?code=0113&frcode=113");
        SubWayWebActivity activity = Robolectric.buildActivity(SubWayWebActivity.class, start).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        assertEquals(HTML + "subway_info.html?code=0113&frcode=113", shadowOf(page).getLastLoadedUrl());

        for (String type : new String[] {"subwaymap", "subwaytime"}) {
            // The return value is ignored; the dialog that opens is what gets checked.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, HTML + type + ".html?_sharetype=" + type + "&lang=ch");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(SubWayDialog.class, dialog.getClass());
            // The dialog's WebView loads the link without its _sharetype parameter, e.g.
            // subwaymap.html?_sharetype=subwaymap&lang=ch becomes subwaymap.html?lang=ch.
            assertEquals(HTML + type + ".html?lang=ch", shadowOf((WebView) dialog.findViewById(R.id.subway_webview)).getLastLoadedUrl());
        }
        // The menus are filtered to the "subway_" prefix to skip other tracking entries, and
        // sorted because the two requests may reach the server in either order.
        waitFor(() -> server.getTracking().stream().map(t -> t.get("menu")).filter(m -> m.startsWith("subway_")).sorted()
                .toList().equals(java.util.List.of("subway_map", "subway_time")));
    }
}
