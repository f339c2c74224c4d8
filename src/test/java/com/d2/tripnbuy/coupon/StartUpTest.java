package com.d2.tripnbuy.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.preferences.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends AppTestBase {

    @Test
    public void startUpLandsOnCouponListWithTheShops() throws Exception {
        Config.setFirstExcute(app, false);
        Intent next = startApp();
        assertEquals(CouponListActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("banner"));

        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, next).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        waitFor(() -> listView.getAdapter().getCount() > 1);
        System.out.println("Landed on " + next.getComponent().getShortClassName() + " listing "
                + (listView.getAdapter().getCount() - listView.getHeaderViewsCount()) + " shops");
    }
}
