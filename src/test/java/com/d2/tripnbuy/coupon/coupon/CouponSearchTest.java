/*
 * Tests the coupon search dialog opened from the coupon list's header row. openSearch builds the
 * list and can switch to a category first. It then taps the header's search text with a real
 * touch, so the dialog opens instead of an activity. search types a query, fires the IME search
 * action, waits for the progress dialog to close, and returns the result shop ids. Taps on results
 * start activities from the list field set by openSearch.
 */
package com.d2.tripnbuy.coupon.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.coupon.component.SearchCouponDialog;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CouponSearchTest extends AppTestBase {

    private CouponListActivity list;

    /**
     * category 0 keeps the default group. A positive value first clicks that child of the button
     * row and waits for the reload.
     */
    private SearchCouponDialog openSearch(int category) throws Exception {
        Config.setFirstExcute(app, false);
        list = Robolectric.buildActivity(CouponListActivity.class, startApp()).setup().get();
        waitFor(() -> Util.getProgressDialog() == null);
        if (category > 0) {
            ((ViewGroup) list.findViewById(R.id.button_layout)).getChildAt(category).performClick();
            waitFor(() -> Util.getProgressDialog() == null);
        }
        ListView listView = list.findViewById(R.id.listview);
        // For position 0 the header adapter returns the header view itself, so its coordinates are
        // the laid-out ones.
        View header = ((HeaderViewListAdapter) listView.getAdapter()).getView(0, null, listView);
        // a finger on the search row's text, dispatched through the list
        View text = header.findViewById(R.id.search_text_view);
        int[] at = new int[2], origin = new int[2];
        text.getLocationInWindow(at);
        listView.getLocationInWindow(origin);
        // Centre of the text in list coordinates: the text's window position minus the list's,
        // plus half its size. For example, text at 40,120 with size 200x40 and the list at 0,100
        // gives 140,40.
        float x = at[0] - origin[0] + text.getWidth() / 2f, y = at[1] - origin[1] + text.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart make a tap through the list's own touch handling, not a
        // direct performClick.
        listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must open the dialog, not start an activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        return (SearchCouponDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> search(Dialog dialog, String text) throws Exception {
        EditText edit = dialog.findViewById(R.id.search_edit_text);
        edit.setText(text);
        // The search is fired through the editor action, as the keyboard's search key would fire
        // it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> Util.getProgressDialog() == null);
        ListView results = dialog.findViewById(R.id.listview);
        List<String> ids = new ArrayList<>();
        // The results list has no header, so indices start at 0.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            ids.add(((ShopData) results.getAdapter().getItem(i)).getShopId());
        }
        return ids;
    }

    @Test
    public void searchFindsTitleOrBrandAndResultOpensDetail() throws Exception {
        SearchCouponDialog dialog = openSearch(0);
        // "Free ocean view room upgrade" (title of 8), "Sea View Cafe" (brand of 10)
        assertEquals(List.of("8", "10"), search(dialog, "VIEW"));

        ListView results = dialog.findViewById(R.id.listview);
        // Position 1 is shop 10, since this list has no header.
        results.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://api.coupon-service.example:3000/shop/detail/10", detail.getStringExtra("detailUrl"));
        assertEquals("205", detail.getStringExtra("poiId"));

        // a new search empties the results: the list hears of it before the new ones arrive
        EditText edit = dialog.findViewById(R.id.search_edit_text);
        edit.setText("lotte");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Read right after the action, without waiting: matching counts mean the list view was
        // already told the old results were cleared.
        assertEquals(results.getAdapter().getCount(), results.getCount());
    }

    @Test
    public void searchStaysInTheGroupAndReportsEmptyInputAndNoMatch() throws Exception {
        // With the fourth category chosen, the search stays in that group, so only shop 10
        // matches.
        SearchCouponDialog dialog = openSearch(3);
        assertEquals(List.of("10"), search(dialog, "view"));

        // Input of only spaces counts as empty and brings up a notice.
        search(dialog, "   ");
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.notice_message);
        assertEquals(list.getString(R.string.search_input_empty_text), message.getText().toString());

        assertEquals(List.of(), search(dialog, "lotte"));
        // No match shows the result layout with the no-data text.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.search_result_layout).getVisibility());
        assertEquals(list.getString(R.string.search_no_data_text),
                ((TextView) dialog.findViewById(R.id.search_result)).getText().toString());
    }
}
