/*
 * Tests that a language picked in settings relabels screens that are already open, that the GPS
 * helper passes each new fix to an open Wi-Fi detail, and that a destroyed screen no longer hears
 * language notices. fix builds a "gps" Location with a given time, so successive fixes can be fed
 * to onLocationChanged.
 */
package com.d2.tripnbuy.coupon.observer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.webkit.WebView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.observer.language.LanguageChange;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.setting.SettingActivity;
import com.d2.tripnbuy.coupon.wifi.WifiDetailActivity;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LanguageChangeTest extends AppTestBase {

    private static Location fix(double lat, double lng, long time) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }

    @Test
    public void openScreensRelabelAndLocationObserversHearEachFix() throws Exception {
        Config.setFirstExcute(app, false);
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, startApp()).setup().get();
        TextView search = list.findViewById(R.id.search_text_view);
        search.setText("");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping English in settings notifies the already-open coupon list, whose menu web view
        // receives a JavaScript call with the new code.
        settings.findViewById(R.id.english).performClick();
        assertEquals("javascript:CallfromApp_setMenuLbl('en')", shadowOf((WebView) list.findViewById(R.id.menu_webview)).getLastLoadedUrl());
        assertEquals("搜索商店", search.getText().toString());

        // Picks hotspot 1001 from the database query around the fix.
        WifiData hotspot = DataBaseForJitong.getInstance(app).getWifiData(String.valueOf(LATITUDE), String.valueOf(LONGITUDE), 1)
                .stream().filter(w -> "1001".equals(w.getId())).findFirst().get();
        WifiDetailActivity detail = Robolectric.buildActivity(WifiDetailActivity.class,
                new Intent(app, WifiDetailActivity.class).putExtra("wifi_item", hotspot)).setup().get();
        TextView distance = detail.findViewById(R.id.distance_view);
        long now = System.currentTimeMillis();
        // Fixes go straight to onLocationChanged, and the open detail must rewrite its distance
        // after each one.
        GpsInfo.getInstance(app).onLocationChanged(fix(LATITUDE, LONGITUDE, now));
        assertEquals("89m", distance.getText().toString());
        // Seoul Station, three minutes later
        GpsInfo.getInstance(app).onLocationChanged(fix(37.5547, 126.9707, now + 180_000));
        // At this distance the label switches from metres to kilometres with one decimal.
        assertEquals("1.4km", distance.getText().toString());
    }

    @Test
    public void closedScreensStopHearingLanguageChanges() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        WebView menu = screen.get().findViewById(R.id.menu_webview);
        // After destroy the screen must no longer be observing, so the notice below leaves its
        // menu web view with no URL loaded.
        screen.pause().stop().destroy();
        Config.setLanguage(app, "ko");
        LanguageChange.getInstance().notifyObservers();
        assertNull(shadowOf(menu).getLastLoadedUrl());
    }
}
