/*
 * Tests WifiListActivity's paged list of nearby hotspots. openList starts the app and GPS,
 * launches the screen and waits for the first page. ids() reads the adapter's hotspot ids in row
 * order. scrollToLastRow selects the last row and waits until LoadMoreListView's private isLoading
 * flag is false. The tests cover the first 15 rows, the detail and map intents, paging up to 33
 * rows, row view reuse, clearing on refresh and on a language change, WifiLoadMoreRefreshInfo's
 * page count, and a four-hotspot data set restored afterwards.
 */
package com.d2.tripnbuy.coupon.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.data.loader.WifiLoadMoreRefreshInfo;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.map.WifiListMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.widget.LoadMoreListView;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

public class WifiListTest extends AppTestBase {

    /**
     * The first page in the order the list shows it, nearest first.
     */
    private static final String NEAREST_15 =
            "[1001, 1002, 1008, 1004, 1007, 1005, 1006, 1003, 1009, 1010, 1011, 1012, 1013, 1020, 1018]";

    /**
     * Set by openList and read by the helpers and tests that follow it.
     */
    private LoadMoreListView listView;

    private WifiListActivity openList() throws Exception {
        startApp();
        // the coupon list whose side menu opens this screen has GPS running already
        GpsInfo.getInstance(app).startGps();
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        listView = activity.findViewById(R.id.listview);
        // The adapter is filled asynchronously, so the list is usable only once it has rows.
        waitFor(() -> listView.getAdapter().getCount() > 0);
        return activity;
    }

    private String ids() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            ids.add(((WifiData) listView.getAdapter().getItem(i)).getId());
        }
        return ids.toString();
    }

    private void scrollToLastRow() throws Exception {
        // Reading the private field by reflection ties this helper to that field name in
        // LoadMoreListView.
        Field loading = LoadMoreListView.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        // For the first page of 15 rows, last is 14.
        int last = listView.getAdapter().getCount() - 1;
        listView.setSelection(last);
        waitFor(() -> {
            try {
                // Both conditions are needed: the last row being visible triggers the next load,
                // and the flag going false shows that load has ended.
                return listView.getLastVisiblePosition() >= last && !loading.getBoolean(listView);
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is rethrown as an assertion
                // failure.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void listShowsNearestHotspotsAndOpensDetailAndMap() throws Exception {
        WifiListActivity activity = openList();
        assertEquals(NEAREST_15, ids());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Seoul_Free_WiFi", ((TextView) row.findViewById(R.id.wifi_ssid_name_view)).getText().toString());
        // The nearest hotspot, 1001, is 89m from the test location.
        assertEquals("89m", ((TextView) row.findViewById(R.id.distance_view)).getText().toString());

        listView.performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiDetailActivity.class.getName(), detail.getComponent().getClassName());
        WifiData wifi = (WifiData) detail.getSerializableExtra("wifi_item");
        assertEquals("1001", wifi.getId());
        assertEquals("서울특별시 중구 세종대로 110", wifi.getAddr());
        // The click also sends a tracking entry with menu "wifilist" and the hotspot's idx.
        waitFor(() -> server.getTracking().stream().anyMatch(t -> t.get("menu").equals("wifilist") && t.get("idx").equals("1001")));

        activity.findViewById(R.id.map_button).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiListMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(MapType.WIFI, map.getSerializableExtra("map_type"));
        List<?> onMap = (List<?>) map.getSerializableExtra("wifi_list");
        // The map gets all 33 hotspots, although the list shows only the first 15 rows.
        assertEquals(33, onMap.size());
        assertEquals("1001", ((WifiData) onMap.get(0)).getId());
    }

    @Test
    public void loadMorePagesToTheLastHotspotAndRowsReuseTheirViews() throws Exception {
        openList();
        assertEquals(15, listView.getAdapter().getCount());
        scrollToLastRow();
        // The second load appends 18 rows, so 15 + 18 = 33.
        assertEquals(NEAREST_15.replace("]", ", 1019, 1017, 1022, 1023, 1016, 1014, 1015, 1021, 1028, 1025, 1024, 1026, 1027, 1031, 1033, 1029, 1030, 1032]"), ids());
        // A further scroll at 33 rows loads nothing more, so the count stays at 33.
        scrollToLastRow();
        assertEquals(33, listView.getAdapter().getCount());

        ListAdapter adapter = listView.getAdapter();
        View row = adapter.getView(0, null, listView);
        TextView ssid = row.findViewById(R.id.wifi_ssid_name_view);
        // Passing row as the convertView for position 3 returns the same view, rebound instead of
        // inflated again.
        assertSame(row, adapter.getView(3, row, listView));
        // The row's tag is a SparseArray keyed by view id that holds the child views, so rebinding
        // skips findViewById.
        assertSame(ssid, ((android.util.SparseArray<?>) row.getTag()).get(R.id.wifi_ssid_name_view));
        // Position 3 is hotspot 1004, whose SSID is LOTTE_FREE, as the detail test also shows.
        assertEquals("LOTTE_FREE", ssid.getText().toString());
    }

    @Test
    public void clearedRowsAreToldToTheList() throws Exception {
        WifiListActivity activity = openList();
        // With a paused executor AsyncTasks run only on runAll, so the test can see the list
        // between clearing and reloading.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // a finished pull to refresh clears the rows while the first page still loads
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // The listener field is private, so it is read by reflection and called as a finished pull
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listView.getAdapter().getCount());
        // Both counts are checked: listView.getCount() shows the ListView was notified that the
        // adapter emptied, not just that the adapter's data changed.
        assertEquals(0, listView.getCount());
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The second batch of tasks loads the first page of 15 rows again.
        assertEquals(15, listView.getCount());
        // a language change clears them at once
        activity.languageChanged();
        // No task runs between the call and this check, so the rows are cleared synchronously.
        assertEquals(0, listView.getCount());
        // Runs whatever the language change queued, so no paused task is left behind.
        tasks.runAll();
    }

    @Test
    public void pageSizeComesBackOnceTheListGrows() throws Exception {
        startApp();
        List<WifiData> hotspots = DataBaseForJitong.getInstance(app).getWifiData(String.valueOf(LATITUDE), String.valueOf(LONGITUDE), 1);
        WifiLoadMoreRefreshInfo info = new WifiLoadMoreRefreshInfo();
        info.getTotalList().addAll(hotspots.subList(0, 4));
        // With 4 hotspots the total page count is 1.
        assertEquals(1, info.getTotalPage());
        info.getTotalList().addAll(hotspots.subList(4, 33));
        // With 33 hotspots the total page count is 2, which matches the paging test, where the
        // second load brought the remaining 18 rows.
        assertEquals(2, info.getTotalPage());
        assertEquals(15, info.getDefaultListCount());
    }

    @Test
    public void fewerThanAPageOfHotspotsShowAllAtOnce() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // Builds a copy of the server's data file whose "wifi" array keeps only its first 4
        // entries.
        ObjectNode data = (ObjectNode) json.readTree(new File(ApiServer.DATA_FILE));
        ArrayNode wifi = json.createArrayNode();
        for (int i = 0; i < 4; i++) {
            wifi.add(data.get("wifi").get(i));
        }
        data.set("wifi", wifi);
        Path file = Files.createTempDirectory("wifi").resolve("data.json");
        json.writeValue(file.toFile(), data);
        // The running server is stopped so a new one can take port 3000 with the reduced data
        // file.
        server.stop();
        try {
            server = ApiServer.start(3000, file);
            openList();
            // All 4 hotspots appear in one load, in distance order: 1003 comes after 1004, as it
            // does in NEAREST_15.
            assertEquals("[1001, 1002, 1004, 1003]", ids());
        } finally {
            server.stop();
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
    }
}
