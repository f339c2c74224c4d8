/*
 * Tests how GpsInfo handles location updates: notifications for nearby coupon shops and Wi-Fi
 * hotspots, and the rule that decides whether a new fix replaces the current one. Fixes are fed
 * straight into onLocationChanged, and each kept fix is written to Config.
 */
package com.d2.tripnbuy.coupon.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.preferences.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class GpsInfoTest extends AppTestBase {

    private static Location fix(String provider, double lat, double lng, float accuracy, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    private static void here(GpsInfo gps, long time) {
        // Every fix from here is the base test location with 10 m accuracy; only the time varies.
        gps.onLocationChanged(fix("gps", LATITUDE, LONGITUDE, 10, time));
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void nearbyCouponShopOnceADayAndNearbyHotspotRaiseNotifications() throws Exception {
        GpsInfo gps = GpsInfo.getInstance(app);
        long now = System.currentTimeMillis();
        // the fix known at start-up gives the shops their distances (Lotte Main, POI 101: 375 m)
        here(gps, now);
        Config.setFirstExcute(app, false);
        startApp();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager posted = shadowOf(manager);

        here(gps, now + 1000);
        assertEquals("outside the default 300 m", 0, posted.size());
        // A range of 1 widens the radius enough to include the shop, whose notification is posted
        // under its POI id 101.
        Config.setCouponRange(app, 1);
        here(gps, now + 2000);
        assertEquals(1, posted.size());
        assertEquals("Lotte Department Store Main附近有优惠券。", text(posted.getNotification(101)));

        manager.cancelAll();
        here(gps, now + 3000);
        assertEquals("same shop the same day", 0, posted.size());
        // A stored alert for POI 101 from 25 hours back is old enough for the shop to be notified
        // again.
        Config.setCouponAlertData(app, "[{\"poi_id\":101,\"noti_time\":" + (now - 25 * 3600_000L) + "}]");
        here(gps, now + 4000);
        assertEquals(1, posted.size());

        manager.cancelAll();
        // With coupon alerts off, Wi-Fi alerts on and status DIE, the fix leads asynchronously to
        // a hotspot notification with id -1, and hotspot 1001 is saved in Config.
        Config.setCouponNotify(app, false);
        Config.setWifiNotify(app, true);
        Config.setAppStatus(app, "DIE");
        here(gps, now + 5000);
        waitFor(() -> posted.size() == 1);
        assertEquals("附近有免费Wi-Fi。", text(posted.getNotification(-1)));
        assertEquals("1001", Config.getWifiNotifyId(app, ""));
    }

    private static double feed(GpsInfo gps, String provider, double lat, float accuracy, long time) {
        gps.onLocationChanged(fix(provider, lat, 127.0, accuracy, time));
        // The latitude read back shows whether the fix replaced the one kept before.
        return gps.getLatitude();
    }

    @Test
    public void keepsTheBetterFixAndStoresIt() {
        GpsInfo gps = GpsInfo.getInstance(app);
        long t = System.currentTimeMillis();
        double[] kept = {
                feed(gps, "gps", 37.0, 50, t),
                feed(gps, "gps", 37.1, 5, t - 180_000),        // over 2 min older, though more accurate
                feed(gps, "network", 37.2, 150, t + 60_000),   // newer, 100 m worse, other provider
                feed(gps, "gps", 37.3, 150, t + 60_000),       // newer, 100 m worse, same provider
                feed(gps, "gps", 37.4, 400, t + 90_000),       // newer, 250 m worse
                feed(gps, "network", 37.5, 100, t + 30_000),   // older but more accurate
                feed(gps, "network", 37.6, 5000, t + 210_000)}; // over 2 min newer
        // Traced: 37.1 is rejected as over two minutes older. 37.2 and 37.3 are both newer but 100
        // m worse, and only the same-provider 37.3 is kept. 37.4 is rejected as 250 m worse, 37.5
        // is kept as more accurate, and 37.6 is kept as over two minutes newer despite 5000 m.
        assertArrayEquals(new double[] {37.0, 37.0, 37.0, 37.3, 37.3, 37.5, 37.6}, kept, 0);
        assertEquals("37.6", Config.getLatitude(app, ""));
        assertEquals("127.0", Config.getLongitude(app, ""));
    }
}
