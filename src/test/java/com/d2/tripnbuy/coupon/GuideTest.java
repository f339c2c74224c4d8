/*
 * Tests the guide screen reached on launch in two cases. A Korean-locale first run with the server
 * up ends on a last page whose button opens the coupon list with the server's banner. A run with
 * the server stopped is marked offline and leads to the Wi-Fi list. Both drive the real activities
 * through Robolectric and check the intents they start.
 */
package com.d2.tripnbuy.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.d2.tripnbuy.coupon.base.TripNBuy;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.intro.GuideActivity;
import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.wifi.WifiListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Paths;

import apiserver.ApiServer;

public class GuideTest extends AppTestBase {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko")
    public void firstRunInKoreanLandsOnGuideWhoseButtonOpensCouponList() throws Exception {
        Intent next = startApp();
        // Under the ko qualifier the intro stores the system language as the app language.
        assertEquals("ko", Config.getLanguage(app, ""));
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        View button = guide.findViewById(R.id.button);
        assertEquals(3, pager.getAdapter().getCount());
        // The button stays hidden until the last of the three pages is shown; setCurrentItem(2)
        // selects that last, zero-based page.
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        Intent list = shadowOf(guide).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(7, ((BannerData) list.getParcelableExtra("banner")).getId());
        assertFalse(((TripNBuy) app).isNetworkDisableMode());
    }

    @Test
    public void serverDownLandsOnOfflineGuideLeadingToWifiList() throws Exception {
        // With the first run marked done, reaching the guide here comes from the offline path
        // rather than the first-run path.
        Config.setFirstExcute(app, false);
        server.stop();
        Intent next;
        try {
            next = startApp();
        } finally {
            // Restarting in finally keeps the shared server available to later tests even when
            // startApp fails.
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("network", true));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2);
        guide.findViewById(R.id.button).performClick();
        assertEquals(WifiListActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((TripNBuy) app).isNetworkDisableMode());
    }
}
