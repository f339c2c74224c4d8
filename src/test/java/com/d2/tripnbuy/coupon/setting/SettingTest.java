/*
 * Tests the settings screen: the Wi-Fi and coupon notice switches, the coupon range rows and the
 * language choice, each checked through Config, plus the stored language applied to another
 * screen's resources. Field a holds the screen under test, and text reads its labels.
 */
package com.d2.tripnbuy.coupon.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.intro.IntroActivity;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingTest extends AppTestBase {

    private SettingActivity a;

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesDistanceAndLanguageAreSavedAndTheScreenRelabels() {
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", text(R.id.appVersion));
        // In the default Chinese, the QnA page is loaded with lang=ch.
        assertEquals("http://qna.example:3000/qna.html?lang=ch", shadowOf((WebView) a.findViewById(R.id.qnaWebView)).getLastLoadedUrl());
        assertEquals("免费Wi-Fi通知", text(R.id.wifiOnOffText));

        a.findViewById(R.id.ivWifiOnOff).performClick();
        // The range rows store a zero-based index, so the third row saves 2.
        a.findViewById(R.id.couponDistance3).performClick();
        assertTrue(Config.isWifiNotify(app, false));
        assertEquals(2, Config.getCouponRange(app, -1));

        a.findViewById(R.id.korean).performClick();
        assertEquals("ko", Config.getLanguage(app, ""));
        // Choosing Korean relabels the open screen in place, with no restart.
        assertEquals("무료 Wi-Fi 알림|쿠폰 알림 거리|언어", text(R.id.wifiOnOffText) + "|" + text(R.id.couponDistanceText) + "|" + text(R.id.languageTitleText));
        // the screen is itself an observer: its side menu is relabelled
        assertEquals("javascript:CallfromApp_setMenuLbl('ko')", shadowOf((WebView) a.findViewById(R.id.menu_webview)).getLastLoadedUrl());
    }

    @Test
    public void theStoredLanguageIsAppliedToTheScreensResources() {
        Config.setFirstExcute(app, false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).create().get();
        Config.setLanguage(app, "ko");
        // setAppCurrentLanguage applies the stored code to the activity's resources, so getString
        // now returns the Korean label.
        Util.setAppCurrentLanguage(intro);
        assertEquals("언어", intro.getString(R.string.setting_language));
    }

    @Test
    public void distanceRowsIgnoreTapsWhileCouponNoticesAreOff() {
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With coupon notices off, taps on the range rows are ignored and the range stays 0.
        a.findViewById(R.id.couponOnOff).performClick();
        assertFalse(Config.isCouponNotify(app, true));
        a.findViewById(R.id.couponDistance2).performClick();
        assertEquals(0, Config.getCouponRange(app, -1));

        a.findViewById(R.id.couponOnOff).performClick();
        assertTrue(Config.isCouponNotify(app, false));
        // Once notices are back on, the second row saves range 1.
        a.findViewById(R.id.couponDistance2).performClick();
        assertEquals(1, Config.getCouponRange(app, -1));
        // Tapping the version label appends a suffix to it.
        a.findViewById(R.id.appVersion).performClick();
        assertEquals("1.0(1c)", text(R.id.appVersion));
    }
}
