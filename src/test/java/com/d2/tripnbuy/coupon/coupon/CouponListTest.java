/*
 * Exercises the coupon list screen against the test API server. It covers row order and opening,
 * category and region filters that survive a refresh, the daily banner opt-out, and the exit
 * confirmation. It also covers the first-run and GPS-off notices, POI parsing in
 * RefreshDataCoupon, and a failed shop request. Most tests mark the first run done, start from
 * startApp, and wait for the shared progress dialog in Util to clear before reading the list. Rows
 * are read past the list view's header views, because the adapter counts those too.
 */
package com.d2.tripnbuy.coupon.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.data.loader.CouponLoadMoreRefreshInfo;
import com.d2.tripnbuy.coupon.data.loader.RefreshDataCoupon;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.BannerDialog;
import com.d2.tripnbuy.coupon.widget.NoticeDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennora.library.asynchttp.AsyncHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import apiserver.ApiServer;

public class CouponListTest extends AppTestBase {

    /**
     * Once the progress dialog is gone, the first shop load has finished.
     */
    private CouponListActivity openList() throws Exception {
        Config.setFirstExcute(app, false);
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, startApp()).setup().get();
        waitFor(() -> Util.getProgressDialog() == null);
        return list;
    }

    private static List<String> shopIds(CouponListActivity list) {
        ListView view = list.findViewById(R.id.listview);
        List<String> ids = new ArrayList<>();
        // Starts past the headers. With one header and ten shops, the count is 11 and i runs from
        // 1 to 10.
        for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount(); i++) {
            ids.add(((ShopData) view.getAdapter().getItem(i)).getShopId());
        }
        return ids;
    }

    /** Runs the action and waits until the list is refilled (a category tap also shows the progress dialog). */
    private void reloadWith(CouponListActivity list, Runnable action) throws Exception {
        // A one-element array, so the anonymous observer can change the count.
        int[] changes = {0};
        ((ListView) list.findViewById(R.id.listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        action.run();
        // Both conditions are needed. A data change can come before the progress dialog closes,
        // and the dialog can be absent before the load has even begun.
        waitFor(() -> changes[0] > 0 && Util.getProgressDialog() == null);
    }

    @Test
    public void listShowsPinnedShopsThenNearestAndRowOpensDetail() throws Exception {
        CouponListActivity list = openList();
        // 1 and 8 are fixed-top (8 is in Busan); the rest by distance from City Hall
        assertEquals(List.of("1", "8", "5", "2", "3", "7", "4", "6", "9", "10"), shopIds(list));

        ListView view = list.findViewById(R.id.listview);
        // The position counts the header, so position 3 is the third shop, id 5.
        view.performItemClick(null, 3, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        // detailUrl is the shop detail path plus the shop id, with the shop's POI and id passed
        // alongside.
        assertEquals("http://api.coupon-service.example:3000/shop/detail/5", detail.getStringExtra("detailUrl"));
        assertEquals("105", detail.getStringExtra("poiId"));
        assertEquals("5", detail.getStringExtra("shop_id"));
    }

    @Test
    public void categoryAndRegionFilterTheListAndRefreshKeepsThem() throws Exception {
        CouponListActivity list = openList();
        ViewGroup buttons = list.findViewById(R.id.button_layout);
        // The third category button narrows the list to shops 3 and 9.
        reloadWith(list, () -> buttons.getChildAt(2).performClick());
        assertEquals(List.of("3", "9"), shopIds(list));

        list.findViewById(R.id.currentButton).performClick();
        ViewGroup regions = ShadowDialog.getLatestDialog().findViewById(R.id.region_list);
        // Region buttons are filled asynchronously; the wait is for all nine, with Nampo last.
        waitFor(() -> regions.getChildCount() == 9);
        assertEquals("Nampo", ((Button) regions.getChildAt(8)).getText().toString());
        // Region and category combine: only shop 9 is in both.
        reloadWith(list, () -> regions.getChildAt(8).performClick());
        assertEquals(List.of("9"), shopIds(list));

        // A region with no shop in the category empties the list and shows the empty layout in
        // place of the list view.
        reloadWith(list, () -> regions.getChildAt(3).performClick());
        assertEquals(List.of(), shopIds(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.listview).getVisibility());

        // Switching to the first category button keeps region 3, leaving only shop 4.
        reloadWith(list, () -> buttons.getChildAt(0).performClick());
        assertEquals(List.of("4"), shopIds(list));

        SwipeRefreshLayout swipe = list.findViewById(R.id.refresh_layout);
        // Refreshing is set first so the wait below sees it drop when the reload ends.
        swipe.setRefreshing(true);
        // The layout keeps its refresh listener in a private field; calling it directly runs the
        // same reload a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The refresh keeps the chosen category and region.
        assertEquals(List.of("4"), shopIds(list));

        reloadWith(list, () -> regions.getChildAt(0).performClick());
        // The first region together with the first category brings back all ten shops.
        assertEquals(10, shopIds(list).size());
    }

    @Test
    public void bannerNotTodaySuppressesItUntilTomorrow() throws Exception {
        Config.setFirstExcute(app, false);
        // A stored date in the past means the banner was not dismissed today, so it shows.
        Config.setFullPopupBannerDate(app, "20000101");
        Intent intent = startApp();
        Robolectric.buildActivity(CouponListActivity.class, intent).setup();
        BannerDialog banner = (BannerDialog) ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());

        // Ticking the not-today box and then closing stores today's date as yyyyMMdd.
        banner.findViewById(R.id.checkButtonText).performClick();
        banner.findViewById(R.id.closeButton).performClick();
        assertFalse(banner.isShowing());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Config.getFullPopupBannerDate(app, ""));

        Robolectric.buildActivity(CouponListActivity.class, intent).setup();
        // The second start shows no banner, so only the first one is counted.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BannerDialog).count());
    }

    @Test
    public void backAsksToExitAndCancelStays() throws Exception {
        Config.setFirstExcute(app, false);
        // No startApp intent here: the exit dialog needs none.
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        // Back asks for confirmation instead of finishing.
        list.onBackPressed();
        NoticeDialog confirm = lastNotice();
        assertEquals(list.getString(R.string.msg_exit), ((TextView) confirm.findViewById(R.id.notice_message)).getText().toString());
        confirm.findViewById(R.id.notice_cancel_button).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(list.isFinishing());
    }

    /** The message of the newest NoticeDialog: the list's progress dialog may come and go around it. */
    private static NoticeDialog lastNotice() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog; a NoticeDialog must already have been shown.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof NoticeDialog) return (NoticeDialog) shown.get(i);
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.notice_message)).getText().toString();
    }

    @Test
    public void gpsMessageOnFirstRunThenOnlyWhenGpsIsOff() throws Exception {
        // The first-run flag is left unset, so the GPS use notice with the app name appears and
        // the flag is cleared.
        CouponListActivity first = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        assertEquals(String.format(first.getString(R.string.msg_gps_use_alert), first.getString(R.string.app_name)),
                message(lastNotice()));
        assertFalse(Config.isFirstExcute(app, true));

        // On a later run with GPS off, the GPS-off notice appears; its OK button requests fine
        // location.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        NoticeDialog dialog = lastNotice();
        assertEquals(list.getString(R.string.msg_gps_off), message(dialog));
        dialog.findViewById(R.id.notice_ok_button).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aShopWithNeitherPoiListNorPoiIdListsNoPoi() throws Exception {
        // GPS is started here by hand, as the coupon list would normally do.
        GpsInfo.getInstance(app).startGps();
        startApp();
        // One shop with an empty poi_list and no poi_id at all.
        ArrayList<ShopData> shops = new ObjectMapper().readValue("[{\"poi_list\": \"\", \"latitude\": \"37.5\", \"longitude\": \"127.0\"}]",
                new TypeReference<ArrayList<ShopData>>() {});
        CouponLoadMoreRefreshInfo info = new CouponLoadMoreRefreshInfo();
        info.setShopTotalList(shops);
        info.setGroup(ListType.ALL.getType());
        // Refreshes that single shop in the ALL group.
        RefreshDataCoupon refresh = new RefreshDataCoupon(app, info);
        boolean[] done = {false};
        refresh.setListener(() -> done[0] = true);
        refresh.refreshData();
        waitFor(() -> done[0]);
        // The parsed POI list comes out empty, not null.
        assertEquals(List.of(), shops.get(0).getPoiDataList());
    }

    @Test
    public void failedShopRequestLeavesListEmptyAndEndsTheProgress() throws Exception {
        Config.setFirstExcute(app, false);
        // With the server stopped, the shop request fails.
        server.stop();
        try {
            // SYNC mode delivers the failed answer inside onCreate
            HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
            CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
            assertEquals(List.of(), shopIds(list));
            assertNull(Util.getProgressDialog());
            // A failed load keeps the empty layout hidden, unlike an empty result.
            assertEquals(View.GONE, list.findViewById(R.id.empty_layout).getVisibility());
        } finally {
            // Restarts the server on port 3000 from the same data file and stores it back in
            // server, even when an assertion fails.
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
    }
}
