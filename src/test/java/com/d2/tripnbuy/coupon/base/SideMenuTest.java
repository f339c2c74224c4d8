/*
 * Drives the side menu web view on a settings screen under Robolectric. Each test feeds menu links
 * to the view's WebViewClient, advances the main looper past the drawer delay, and then reads
 * which activity or dialog the link produced. openScreen rebuilds the screen and menu fields
 * before each test. The third test replaces both with a coupon list screen started through
 * startApp. Tracking rows gathered by the test server are checked to carry the device id stored in
 * Config.
 */
package com.d2.tripnbuy.coupon.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.curation.CurationActivity;
import com.d2.tripnbuy.coupon.customer.CustomerActivity;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.setting.SettingActivity;
import com.d2.tripnbuy.coupon.subway.SubWayWebActivity;
import com.d2.tripnbuy.coupon.subway.component.SubWayDialog;
import com.d2.tripnbuy.coupon.wifi.WifiListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class SideMenuTest extends AppTestBase {

    /**
     * Base of the links fed to the menu. It is plain http, while the menu page itself is expected
     * to load over https.
     */
    private static final String MENU = "http://menu.example:3000/";
    private Activity screen;
    private WebView menu;

    @Before
    public void openScreen() throws Exception {
        // setup() runs create, start and resume, so the menu web view and its client exist before
        // any tap.
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        menu = screen.findViewById(R.id.menu_webview);
    }

    /** Taps a menu link as the page does; the drawer starts the screen 300 ms later. */
    private Intent tap(String url) {
        // The client must claim the URL by returning true; otherwise the web view would load it
        // itself and no screen would start. The URL doubles as the failure message.
        assertTrue(url, shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, url));
        // Idling the full 300 ms runs the delayed start that the helper's comment describes, so
        // the next started activity can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Gives null when the link opened a dialog or nothing, which several assertions below rely
        // on.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachShareTypeOpensItsScreen() {
        // the menu page gets the device id and the location: over https
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Only the fixed prefix up to uid= is compared, so the device id and the values after it
        // are not pinned here.
        assertTrue(shadowOf(menu).getLastLoadedUrl().startsWith("https://menu.example:3000/curation_v1/html/app_menu_coupon.html?lang=ch&uid="));
        // Pairs of share type and expected screen. home and couponlist both reach the coupon list;
        // wifi and wifilist both reach the Wi-Fi list.
        Object[][] screens = {{"home", CouponListActivity.class}, {"couponlist", CouponListActivity.class},
                {"wifi", WifiListActivity.class}, {"wifilist", WifiListActivity.class},
                {"settings", SettingActivity.class}, {"customer", CustomerActivity.class}};
        for (Object[] s : screens) {
            // The share type is the assertion message, so a failing pair names itself.
            assertEquals((String) s[0], ((Class<?>) s[1]).getName(), tap(MENU + "menu?_sharetype=" + s[0]).getComponent().getClassName());
        }
        Intent curation = tap(MENU + "curation/2?_sharetype=curation");
        assertEquals(CurationActivity.class.getName(), curation.getComponent().getClassName());
        // The index comes from the path segment after curation/, here 2.
        assertEquals("2", curation.getStringExtra("curation_index"));
        Intent info = tap(MENU + "subway/info?_sharetype=subwayinfo&code=0151");
        assertEquals(SubWayWebActivity.class.getName(), info.getComponent().getClassName());
        // The forwarded url keeps the path and code but drops _sharetype. For example,
        // subway/info?_sharetype=subwayinfo&code=0151 becomes subway/info?code=0151.
        assertEquals(MENU + "subway/info?code=0151", info.getStringExtra("url"));
        for (String type : new String[] {"subwaymap", "subwaytime"}) {
            // Map and timetable types start no activity. Each opens a SubWayDialog whose web view
            // loads the link without _sharetype, here subway?line=2.
            assertNull(tap(MENU + "subway?_sharetype=" + type + "&line=2"));
            SubWayDialog dialog = (SubWayDialog) ShadowDialog.getLatestDialog();
            assertEquals(MENU + "subway?line=2", shadowOf((WebView) dialog.findViewById(R.id.subway_webview)).getLastLoadedUrl());
        }
        // "shop" opens a coupon only from a banner
        assertNull(tap(MENU + "menu?_sharetype=shop"));
    }

    @Test
    public void offlineMenuShowsTheNetworkMessageExceptForWifi() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Both mobile and Wi-Fi are marked disconnected, so no connection remains.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // While offline, settings is held back: a notice dialog with the network message appears
        // instead of a start.
        assertNull(tap(MENU + "menu?_sharetype=settings"));
        assertEquals("网络未连接。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notice_message)).getText().toString());
        // The Wi-Fi list still opens while offline.
        assertEquals(WifiListActivity.class.getName(), tap(MENU + "menu?_sharetype=wifi").getComponent().getClassName());
    }

    @Test
    public void sessionStartBannerAndMenuVisitsReachTheServer() throws Exception {
        Config.setFirstExcute(app, false);
        // The startApp intent builds a new coupon list screen, so menu must be looked up again on
        // it.
        screen = Robolectric.buildActivity(CouponListActivity.class, startApp()).setup().get();
        menu = screen.findViewById(R.id.menu_webview);
        // Tapping the start banner's image opens curation set 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupImage).performClick();
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("curation_index"));
        tap(MENU + "menu?_sharetype=settings");
        // Each tracking row becomes "menu:idx", and rows with an empty idx read like "user:". The
        // wait ends once the session start, banner 7 and the settings visit have all arrived, in
        // any order.
        waitFor(() -> server.getTracking().stream().map(t -> t.get("menu") + ":" + t.get("idx"))
                .collect(Collectors.toList()).containsAll(List.of("user:", "banner:7", "config:")));
        // Every row, not just the three awaited, must carry the stored device id.
        assertTrue(server.getTracking().stream().allMatch(t -> t.get("uid").equals(Config.getDeivceId(app, ""))));
    }
}
