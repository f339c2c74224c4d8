/*
 * Tests drive the notice list's paging, pull-to-refresh, row rendering and row routing against the
 * local ApiServer, and check failures with the server stopped. Selecting the last row loads the
 * next page. Page 1 holds notices 22 down to 8, page 2 holds the other seven, and an empty page 3
 * ends loading. field reads private state (mPage, isLoadMore and the refresh listener) by
 * reflection. Every test that stops the server restarts it on port 3000 in a finally block so
 * later tests find it running.
 */
package com.d2.tripnbuy.coupon.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.curation.CurationActivity;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.response.data.NoticeData;
import com.zennora.library.asynchttp.AsyncHttp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import apiserver.ApiServer;

public class NoticeListTest extends AppTestBase {

    /**
     * Ids of the first page, newest first, joined the same way ids() joins them.
     */
    private static final String PAGE_1 = "22,21,20,19,18,17,16,15,14,13,12,11,10,9,8";

    @Test
    public void pagesLoadToTheEndThenStopRefreshReloadsAndRowsRoute() throws Exception {
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 15);
        assertEquals(PAGE_1, ids(list));

        // Selecting the last loaded row asks for the next page.
        list.setSelection(14);
        waitFor(() -> list.getCount() == 22);
        assertEquals(PAGE_1 + ",7,6,5,4,3,2,1", ids(list));
        // page 3 comes back empty: no further page may be asked for
        list.setSelection(21);
        // mPage at 3 with isLoadMore false means page 3 was asked for and answered. The idle wait
        // that follows shows that no page 4 is requested.
        waitFor(() -> field(activity, "mPage").equals(3) && field(activity, "isLoadMore").equals(false));
        idleFor(500);
        assertEquals(3, field(activity, "mPage"));
        assertEquals(22, list.getCount());

        list.setSelection(0);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // The listener is taken from SwipeRefreshLayout's private mListener and called directly,
        // as a swipe would. setRefreshing(true) first lets the test see the spinner cleared.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        // A refresh replaces the 22 rows with page 1 only.
        waitFor(() -> list.getCount() == 15);
        assertEquals(PAGE_1, ids(list));
        assertFalse(refresh.isRefreshing());

        View row0 = list.getAdapter().getView(0, null, list), row1 = list.getAdapter().getView(1, null, list);
        assertEquals("3014", text(row0, R.id.views_view));
        assertEquals("66", text(row0, R.id.recommend_view));
        // Row 1's large counts are shown capped as 100000+.
        assertEquals("100000+", text(row1, R.id.views_view));
        assertEquals("100000+", text(row1, R.id.recommend_view));
        // Row 2 has no thumbnail, so its image view is GONE.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.thumbnail_image_view).getVisibility());

        // Row 2 routes to the coupon list, and row 4 routes to curation with its index as a string
        // extra.
        list.performItemClick(null, 2, 2);
        assertEquals(CouponListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 4, 4);
        Intent curation = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurationActivity.class.getName(), curation.getComponent().getClassName());
        assertEquals("2", curation.getStringExtra("curation_index"));
    }

    @Test
    public void failedRefreshAndLoadMoreEndAndTheNextLoadMoreAsksTheSamePage() throws Exception {
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 15);
        // SYNC mode: each request is answered inside the call that sends it
        HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
        // With SYNC mode and the server stopped, each failure arrives before the call returns, so
        // the asserts right after see the final state.
        server.stop();
        try {
            SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
            // A failed refresh must still stop the spinner.
            assertFalse(refresh.isRefreshing());
            list.setSelection(14);
            // A failed load-more must end as well; idling the main looper runs the work it queued.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
        // Leaving row 14 and selecting it again triggers load-more once more, and it must ask for
        // page 2 again and get the same seven rows.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(14);
        waitFor(() -> list.getCount() == 22);
        assertEquals(PAGE_1 + ",7,6,5,4,3,2,1", ids(list));
    }

    @Test
    public void serverDownAddsNothing() throws Exception {
        server.stop();
        try {
            NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
            idleFor(500);
            // With the server down, the first page never arrives and the list stays empty.
            assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getCount());
        } finally {
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
    }

    private static String ids(ListView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Leaves no leading comma, so the result compares directly with PAGE_1.
            ids.append(i == 0 ? "" : ",").append(((NoticeData) list.getItemAtPosition(i)).getId());
        }
        return ids.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idleFor(long millis) throws InterruptedException {
        // Waits a wall-clock span through waitFor's polling, so asynchronous work has time to run
        // before the test checks that nothing changed.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static Object field(Object target, String name) {
        try {
            // For a SwipeRefreshLayout the field is looked up on that class, because
            // getDeclaredField sees only fields declared by the exact class and the instance could
            // be a subclass. Other targets use their runtime class.
            Class<?> type = target instanceof SwipeRefreshLayout ? SwipeRefreshLayout.class : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails instead of forcing
            // callers to handle checked exceptions.
            throw new AssertionError(e);
        }
    }
}
