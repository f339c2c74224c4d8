/*
 * Tests open the POI detail screen as a popup and not as a popup, and check the page URL it loads,
 * the map and direction intents it starts, and how it closes on unknown or unreachable data; a
 * last test queries the POI tables directly. open starts the GPS and app data first, then returns
 * once the web view has a URL. page builds the expected URL from the POI id, language, shop id,
 * device id, the fix and the OS release. navigate calls the page's JavaScript bridge directly,
 * then confirms the dialog.
 */
package com.d2.tripnbuy.coupon.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.map.PoiMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;
import com.zennora.library.asynchttp.AsyncHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

public class PoiDetailTest extends AppTestBase {

    @Before
    public void notFirstRun() throws Exception {
        Config.setFirstExcute(app, false);
    }

    private PoiDetailActivity open(Intent extras) throws Exception {
        GpsInfo.getInstance(app).startGps();
        startApp();
        PoiDetailActivity activity = Robolectric.buildActivity(PoiDetailActivity.class,
                extras.setClass(app, PoiDetailActivity.class)).setup().get();
        // The URL is loaded only after the detail arrives asynchronously, hence the wait.
        waitFor(() -> url(activity) != null);
        return activity;
    }

    private static String url(PoiDetailActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private String page(int poiId, String lang, String shopId) {
        return "https://app.poi-service.example:3000/poi/detail_v5/" + poiId + "?lang=" + lang + "&sid=" + shopId
                + "&uid=" + Util.getDeviceID(app) + "&lati=37.5665&long=126.978&os=Android" + Build.VERSION.RELEASE
                + "&appname=coupon&appver=1.0";
    }

    /** The page's JS goNaviMap, then OK on the confirmation; returns the dialog's message. */
    private static String navigate(PoiDetailActivity activity) {
        WebView web = activity.findViewById(R.id.webview);
        ((WebBridge) shadowOf(web).getJavascriptInterface("jitong")).goNaviMap();
        // The dialog appears through posted main-thread work, so 200 ms of idle lets it show
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.notice_message)).getText().toString();
        dialog.findViewById(R.id.notice_ok_button).performClick();
        return message;
    }

    @Test
    public void popupShowsTheNearestPoiOfTheShopAndStartsBaiduDirectionsOrItsDownloadPage() throws Exception {
        // POI 110 belongs to shop 1 with "101,110,201"; 101 is nearest to the fix
        PoiDetailActivity activity = open(new Intent().putExtra("poi_id", "110"));
        // Although 110 was asked for, the page is for 101, the shop's nearest POI, under shop 1.
        assertEquals(page(101, "ch", "1"), url(activity));

        assertEquals("首爾市中區南大門路81", navigate(activity));
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", directions.getPackage());
        assertEquals("baidumap://map/direction?origin=37.5665,126.978&destination=37.5647,126.9816&mode=transit",
                directions.getDataString());

        // without Baidu Maps installed (only a browser), its download page opens instead
        ComponentName browser = new ComponentName("com.android.browser", "Browser");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        // Only a browser handles http VIEW, and checkActivities(true) makes intents that resolve
        // to nothing throw. The Baidu package intent therefore cannot start, and the screen opens
        // the download page with no package instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, http);
        shadowOf(app).checkActivities(true);
        navigate(activity);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertNull(download.getPackage());
        assertEquals("http://shouji.baidu.com/soft/item?docid=7479088&from=landing&f=all%40indexrecommend%401",
                download.getDataString());
    }

    @Test
    public void nonPopupUsesTheDbRowOpensTheMapAndStartsGoogleDirectionsOutsideChinese() throws Exception {
        Config.setLanguage(app, "en");
        // With popup false the screen uses the database row, so it shows POI 103 as asked, under
        // its shop 3.
        PoiDetailActivity activity = open(new Intent().putExtra("poi_id", "103").putExtra("popup", false));
        assertEquals(page(103, "en", "3"), url(activity));

        activity.findViewById(R.id.map_button).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(MapType.ONE_TOUR, map.getSerializableExtra("map_type"));
        // The map gets the single POI as a one-element ONE_TOUR list.
        ArrayList<PoiData> tours = map.getParcelableArrayListExtra("tour_list");
        assertEquals(103, tours.get(0).getPoiId());

        assertEquals("29 Myeongdong 10-gil, Jung-gu, Seoul", navigate(activity));
        assertEquals("http://maps.google.com/maps?saddr=37.5665,126.978&daddr=37.5625,126.9856",
                shadowOf(activity).getNextStartedActivity().getDataString());

        Intent missing = new Intent(app, PoiDetailActivity.class).putExtra("poi_id", "999").putExtra("popup", false);
        // An id missing from the database makes the non-popup screen finish during setup.
        assertTrue(Robolectric.buildActivity(PoiDetailActivity.class, missing).setup().get().isFinishing());
    }

    @Test
    public void popupOfAPoiWithoutCoordinatesOrDetailOrServer() throws Exception {
        // 301 belongs to no shop and has no coordinates: its page still loads
        assertEquals(page(301, "ch", "0"), url(open(new Intent().putExtra("poi_id", "301"))));
        // the server knows no POI 999: nothing to show, the popup closes
        PoiDetailActivity unknown = Robolectric.buildActivity(PoiDetailActivity.class,
                new Intent(app, PoiDetailActivity.class).putExtra("poi_id", "999")).setup().get();
        // The popup finishes only after the server reports POI 999 unknown, so the test waits for
        // that.
        waitFor(unknown::isFinishing);
        server.stop();
        try {
            // SYNC mode delivers both failed answers inside onCreate
            HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
            PoiDetailActivity offline = Robolectric.buildActivity(PoiDetailActivity.class,
                    new Intent(app, PoiDetailActivity.class).putExtra("poi_id", "110")).setup().get();
            // When both requests fail, no URL is ever loaded.
            assertNull(url(offline));
        } finally {
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
    }

    @Test
    public void databaseQueriesByGroupAndByNameReturnTheDownloadedRows() throws Exception {
        startApp();
        DataBaseForJitong db = DataBaseForJitong.getInstance(app);
        // getPoiData filters by group name; the one-argument search matches a spaced-out name.
        assertEquals(List.of(103, 109, 203), ids(db.getPoiData("FOOD")));
        assertEquals(List.of(102, 103, 105), ids(db.getPoiSearchData("my eong dong")));
        // The three-argument search takes a query, an SQL condition and a group.
        assertEquals(List.of(103, 109), ids(db.getPoiSearchData("", "regions2 = 11", "food")));
        // getAddress returns the address for the given language code.
        assertEquals("81 Namdaemun-ro, Jung-gu, Seoul", db.getPoiDataWithSeq("101").getAddress("en"));
    }

    private static List<Integer> ids(List<PoiData> pois) {
        List<Integer> ids = new ArrayList<>();
        for (PoiData poi : pois) ids.add(poi.getPoiId());
        return ids;
    }
}
