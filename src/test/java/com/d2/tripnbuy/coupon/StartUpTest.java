/*
 * Checks the intro's start-up work against the test API server. It covers a normal launch that
 * updates the language, database and shop order before opening the coupon list, an app-version
 * check that shows an update dialog, device-ID generation, and failures that send the app offline
 * or cut off a database download. Tests that need a different server stop the shared one, start
 * another on the same port, and restart the original in a finally block.
 */
package com.d2.tripnbuy.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.base.TripNBuy;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.database.DataBase;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.intro.IntroActivity;
import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.NoticeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import apiserver.ApiServer;

public class StartUpTest extends AppTestBase {

    @Test
    public void startUpLandsOnCouponListWithTheShops() throws Exception {
        // With the first run marked done, the intro skips the guide and opens the coupon list
        // directly.
        Config.setFirstExcute(app, false);
        // the intro sorts the shops by the fix stored on the last run
        Config.setLatitude(app, String.valueOf(LATITUDE));
        Config.setLongitude(app, String.valueOf(LONGITUDE));
        // the system language changed since the last run (Korean then, English now)
        Config.setSystemLanguage(app, "ko");
        Intent next = startApp();
        // The stored app language follows the current system locale, which is en under the default
        // qualifiers.
        assertEquals("en", Config.getLanguage(app, ""));
        assertEquals(CouponListActivity.class.getName(), next.getComponent().getClassName());
        BannerData banner = next.getParcelableExtra("banner");
        assertEquals(7, banner.getId());
        assertEquals("http://api.coupon-service.example:3000/curation/1", banner.getLink());
        // Version 2 means the intro downloaded the server's database, whose POI 101 carries the
        // English name checked next.
        assertEquals(2, Config.getDatabaseVersion(app, 1));
        assertEquals("Lotte Department Store Main",
                DataBaseForJitong.getInstance(app).getPoiDataWithSeq("101").getName("en"));
        assertEquals("KR", Config.getLocation(app, ""));
        // fixed-top shops keep the server's order, the rest nearest first
        assertEquals(List.of("1", "8", "5", "2", "3", "7", "4", "6", "9", "10"), ((TripNBuy) app).getShopList()
                .stream().map(ShopData::getShopId).collect(Collectors.toList()));

        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, next).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        // The adapter count includes header views, which the printed figure subtracts.
        waitFor(() -> listView.getAdapter().getCount() > 1);
        System.out.println("Landed on " + next.getComponent().getShortClassName() + " listing "
                + (listView.getAdapter().getCount() - listView.getHeaderViewsCount()) + " shops");
    }

    @Test
    public void newerServerAppVersionShowsTheUpdateDialog() throws Exception {
        // isAppUpdate is true when its first version is higher than its second: 1.1 beats both 1.0
        // and 1.0.10, while equal versions or a non-numeric one give false.
        assertTrue(Util.isAppUpdate("1.1", "1.0"));
        assertTrue(Util.isAppUpdate("1.1", "1.0.10"));
        assertFalse(Util.isAppUpdate("1.0", "1.0"));
        assertFalse(Util.isAppUpdate("beta", "1.0"));

        Path data = Files.createTempDirectory("api").resolve("data.json");
        // Only the app version in the copied data changes, to a value above the installed one.
        Files.writeString(data, Files.readString(Paths.get(ApiServer.DATA_FILE))
                .replace("\"version\": \"1.0\"", "\"version\": \"99999\""));
        server.stop();
        try {
            server = ApiServer.start(3000, data);
            Config.setFirstExcute(app, false);
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(intro.getString(R.string.msg_app_update),
                    ((TextView) dialog.findViewById(R.id.notice_message)).getText().toString());
            // Until the user answers the dialog, no next screen is started.
            assertNull(shadowOf(intro).getNextStartedActivity());

            // Confirming starts a view intent on the APK link and finishes the intro.
            dialog.findViewById(R.id.notice_ok_button).performClick();
            Intent download = shadowOf(intro).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://api.coupon-service.example:3000/app/coupon.apk", download.getDataString());
            assertTrue(intro.isFinishing());
        } finally {
            server.stop();
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        String id = Util.getDeviceID(app);
        // A generated ID is the fixed prefix followed by 19 digits. The second call and the stored
        // Config value return the same ID, so it is made only once.
        assertTrue(id, id.matches("coupon_generate_\\d{6}\\d{13}"));
        assertEquals(id, Util.getDeviceID(app));
        assertEquals(id, Config.getDeivceId(app, ""));

        // with the phone permission but no telephony ID (a Wi-Fi-only device) it is made too
        Config.setDeivceId(app, "");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String wifiOnly = Util.getDeviceID(app);
        assertTrue(wifiOnly, wifiOnly.matches("coupon_generate_\\d{6}\\d{13}"));
    }

    @Test
    public void oneFailedRequestLandsOfflineAndAFailedDownloadKeepsTheDatabase() throws Exception {
        startApp();
        // The database file from the first launch gives the size that a failed download must leave
        // unchanged.
        File db = app.getDatabasePath(DataBase.JITOING.getName());
        long size = db.length();
        assertTrue(size > 0);
        // a server that fails the shop list: the requests after it succeed
        Path data = Files.createTempDirectory("api").resolve("data.json");
        Files.writeString(data, Files.readString(Paths.get(ApiServer.DATA_FILE)).replace("\"shops\":", "\"no_shops\":"));
        server.stop();
        HttpServer newer = null;
        try {
            server = ApiServer.start(3000, data);
            // One failed request is enough for the intro to mark the launch offline (network extra
            // false).
            assertFalse(startApp().getBooleanExtra("network", true));
            server.stop();
            // a server that reports a newer database whose download is then cut off
            newer = HttpServer.create(new InetSocketAddress("127.0.0.1", 3000), 0);
            // Reports database version 3 with a download URL on this same port. The download
            // declares the real file's length but writes only ten bytes, and any other path gets
            // 404.
            newer.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = ("{\"version\": 3, \"download_url\": \"http://api.coupon-service.example:3000" + ApiServer.DB_PATH + "\"}").getBytes();
                if (path.endsWith("sqlite_ver2/all")) {
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else if (path.equals(ApiServer.DB_PATH)) {
                    exchange.sendResponseHeaders(200, size);
                    exchange.getResponseBody().write(new byte[10]);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            });
            newer.start();
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            waitFor(() -> shadowOf(intro).getNextStartedActivity() != null);
            // The file size and the stored version 2 are unchanged, so the truncated download
            // replaced nothing.
            assertEquals(size, db.length());
            assertEquals(2, Config.getDatabaseVersion(app, 1));
        } finally {
            // newer holds port 3000, so it is stopped before the original server is restarted on
            // it.
            if (newer != null) newer.stop(0);
            server.stop();
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
    }
}
